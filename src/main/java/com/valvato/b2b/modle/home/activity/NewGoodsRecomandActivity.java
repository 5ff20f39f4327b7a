/*
 * Shows a paged product list fetched over HTTP, sorted by time or by sales, with a cart-count
 * badge and a floating cart button. initData binds the views, attaches the adapter and asks for
 * page 1. Scrolling to the last row asks for the next page while currentPage is below totalPage. A
 * tap on a sort header either flips that field's order or switches fields, then reloadList
 * restarts from page 1. Each request is tagged with its sort field plus order, and the HttpUtil
 * callbacks act only when the reply's tag equals the latest one. The loading flag, currentPage and
 * totalPage are shared by the scroll listener, requestGoods and parseGoodsList.
 */
package com.valvato.b2b.modle.home.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.home.adapter.NewRecommandAdapter;
import com.valvato.b2b.modle.home.bean.GoodPriceBean;
import com.valvato.b2b.modle.home.bean.NewRecommandBean;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.sys.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class NewGoodsRecomandActivity extends BaseActivity implements View.OnClickListener,
        HttpUtil.ResponseCallback{
    private HeadView headView;      //头部标题
    private DraweeView cartIconView;
    private RecyclerView recyclerView;
    private NewRecommandAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView cartCountText;
    /**
     * Both counters come from the server's pagination block in parseGoodsList and are zeroed by
     * reloadList; the next request always asks for currentPage + 1.
     */
    private int totalPage;
    private int currentPage;
    /**
     * The list request's type; each callback switches on it.
     */
    private final int requestType = 1;
    /**
     * Holds the sort field followed by the order, e.g. "timedesc". The callbacks compare each
     * reply's tag against it.
     */
    private String requestTag = "";
    /**
     * True from the moment requestGoods sends until the matching onComplete, or until reloadList
     * clears it.
     */
    private boolean loading;
    private LinearLayout sortSalesLayout;
    private LinearLayout sortTimeLayout;

    private TextView orderSalesText;
    private TextView orderTimeText;
    private View sortSalesView;      //销量排序
    private View sortTimeView;      //时间排序

    /**
     * These key values are sent as-is in the query string and in the tag.
     */
    private final String sortTimeKey = "time";
    private final String sortSalesKey ="sales";
    private final String descKey = "desc";
    private final String ascKey = "asc";
    /**
     * Each field keeps its own order, so switching back to a field reuses the direction it last
     * had.
     */
    private String timeSortOrder = descKey;
    private String spareSortOrder = ascKey;
    private String salesSortOrder = descKey;
    /**
     * The default list is time, descending. sortBy is recomputed from the active field's order on
     * every request.
     */
    private String sortField = sortTimeKey;
    private String sortBy = timeSortOrder;
    private ImageView addCartFloat;
    private int sortIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_new_recomand;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The retry tap on the no-data view repeats the request with the spinner. After a failed
        // first page currentPage is still 0, so the retry asks for page 1 again.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGoods(true);
            }
        });
        headView = findViewById(R.id.headview);
        headView.setTextCenter(getResources().getString(R.string.icon_newer));

        orderTimeText = findViewById(R.id.tv_orderby_time);
        orderSalesText = findViewById(R.id.tv_orderby_sales);

        sortTimeView = findViewById(R.id.v_sortby_time);
        sortSalesView = findViewById(R.id.v_sortby_sale);
        addCartFloat  = findViewById(R.id.add_cart_float);
        // Drawable alpha runs from 0 to 255, so 150 leaves the button about 59% opaque.
        addCartFloat.getBackground().setAlpha(150);

        cartIconView = findViewById(R.id.iv_addcart);
        cartCountText = findViewById(R.id.tv_cart_count);

        sortTimeLayout = findViewById(R.id.layout_sortby_time);
        sortSalesLayout = findViewById(R.id.layout_sortby_sales);
        recyclerView = findViewById(R.id.recyclerview);
        // Kept as a field because the scroll listener asks it for the last visible position.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewRecommandAdapter(context);
        recyclerView.setAdapter(adapter);
        // currentPage starts at 0, so this first call requests page 1.
        requestGoods(true);
        // The badge shows the stored count at once; onResume refreshes it after returning from
        // other screens.
        updateCartCount(AppContext.getInstance().getCartCount());
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public DraweeView getCartIconView() {
        return cartIconView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount(AppContext.getInstance().getCartCount());//刷新购物车角标
    }
    /**
     * A zero or negative count hides the badge. Larger counts are capped in the text: 7 shows "7",
     * 150 shows "99+".
     */
    public void updateCartCount(int count) {
        if(count <= 0){
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
            if(count > 99) {
                cartCountText.setText("99+");
            } else {
                cartCountText.setText(String.valueOf(count));
            }
        }
    }

    private void requestGoods(boolean showloading){
        // Only one request runs at a time. The flag is cleared in onComplete, and only for a
        // matching tag, or by reloadList, so a page call made while a request is in flight does
        // nothing and is not queued.
        if(!loading){
            loading = true;
            if(showloading){
                LoadingViewHelper.getInstance(this).showLoading();
            }
            // If sortField matched neither key, the previous sortBy would stay in use.
            if(sortField.equals(sortTimeKey)){
                sortBy = timeSortOrder;
            }else if(sortField.equals(sortSalesKey)){
                sortBy  = salesSortOrder;
            }
            // For example, sortField "sales" with salesSortOrder "asc" gives the tag "salesasc".
            requestTag = sortField + sortBy;
            // After a reload sorted by time descending, this builds
            // "index/cross-border?sortField=time&page=1&sortBy=desc".
            String url = "index/cross-border?sortField=" + sortField + "&page=" + (currentPage + 1)
                    + "&sortBy=" + sortBy;
            HttpUtil.getTagged(requestType, requestTag, url, this);
        }
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on scroll state changes, not on every scroll offset. Example:
                // currentPage 2 and totalPage 5 with the last row visible requests page 3 behind
                // the footer instead of the full-screen spinner. The loading check keeps the
                // footer from being switched on while a request is already running.
                if(layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1){
                    if(currentPage < totalPage) {
                        if(!loading){
                            adapter.setLoadingMore(true);
                            requestGoods(false);
                        }
                    }
                }
            }
        });
        sortSalesLayout.setOnClickListener(this);
        sortTimeLayout.setOnClickListener(this);
        addCartFloat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the active field flips its order. Tapping the other field keeps that field's
        // stored order and resets both icons first. Example: sorted by time, with salesSortOrder
        // "desc", a tap on sales reloads with sortField=sales&sortBy=desc; a second tap reloads
        // with asc.
        switch(v.getId()){
            case R.id.layout_sortby_sales://按销量排序
                if(sortSalesKey.equals(sortField)){//点击两次销量
                    if(ascKey.equals(salesSortOrder)) {
                        salesSortOrder = descKey;
                    }else {
                        salesSortOrder = ascKey;
                    }
                }else {
                    resetSortIcons();
                }
                // The tapped field's arrow follows its new order and replaces whatever
                // resetSortIcons drew.
                if(ascKey.equals(salesSortOrder)){
                    sortSalesView.setBackgroundResource(R.drawable.goods_sortpricehigher);
                }else {
                    sortSalesView.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortSalesKey;
                orderTimeText.setTextColor(getResources().getColor(R.color.txt_black));
                orderSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                // The field and order are set before reloadList, because requestGoods reads them
                // to build the URL and the tag.
                reloadList();
                break;
            // The floating button opens the cart screen.
            case R.id.add_cart_float:
                IntentUtil.startActivity(this, CartActivity.class, false);
            break;
            case R.id.layout_sortby_time://按时间排序
                if(sortTimeKey.equals(sortField)){//点击两次时间
                    if(ascKey.equals(timeSortOrder)) {
                        timeSortOrder = descKey;
                    }else {
                        timeSortOrder = ascKey;
                    }
                }else {
                    resetSortIcons();
                }
                // Same arrow choice as for sales: "asc" gets goods_sortpricehigher.
                if(ascKey.equals(timeSortOrder)){
                    sortTimeView.setBackgroundResource(R.drawable.goods_sortpricehigher);
                }else {
                    sortTimeView.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortTimeKey;
                orderTimeText.setTextColor(getResources().getColor(R.color.colorAccent));
                orderSalesText.setTextColor(getResources().getColor(R.color.txt_black));
                reloadList();
                break;
        }
    }

    /**
     * Greys both labels and draws each field's idle icon from its stored order; the caller then
     * recolours and redraws the tapped field. The == comparison holds because the order fields are
     * only ever assigned descKey or ascKey.
     */
    private void resetSortIcons(){
        orderTimeText.setTextColor(getResources().getColor(R.color.txt_black));
        orderSalesText.setTextColor(getResources().getColor(R.color.txt_black));

        if(timeSortOrder == descKey){
            sortTimeView.setBackgroundResource(R.drawable.sort_low);
        }else {
            sortTimeView.setBackgroundResource(R.drawable.goods_sort);
        }
        if(salesSortOrder == descKey){
            sortSalesView.setBackgroundResource(R.drawable.sort_low);
        }else {
            sortSalesView.setBackgroundResource(R.drawable.goods_sort);
        }
    }

    /**
     * Zeroing both counters makes the next request fetch page 1. Clearing the adapter first stops
     * rows from the old sort staying above the new ones. A request in flight is superseded: its
     * reply carries the old tag and is ignored.
     */
    private void reloadList(){
        loading = false;
        currentPage = 0;
        totalPage = 0;
        adapter.clearItems();
        requestGoods(true);
    }
    /**
     * Builds the page's rows from the reply and decides which loading state to show. Rows are kept
     * only when status is 0. The pagination block updates totalPage and currentPage before any
     * rows are read. The items list sits outside the try, so if parsing throws part-way, the rows
     * gathered so far are still shown.
     */
    private void parseGoodsList(String data){
        List<NewRecommandBean> items = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(data);
            if(dataObject.optInt("status") == 0){
                JSONObject object = dataObject.optJSONObject("data");
                if(object != null){
                    JSONObject paginationObject = object.optJSONObject("pagination");
                    if(paginationObject != null){
                        // optInt yields 0 for a missing key, so a reply without these fields sets
                        // totalPage to 0 and stops further paging.
                        totalPage = paginationObject.optInt("totalPage");
                        currentPage = paginationObject.optInt("currentPageNo");
                    }
                    JSONArray array = object.optJSONArray("list");
                    if(array != null){
                        for(int i = 0 , length = array.length(); i < length;i++){
                            JSONObject itemObject = array.optJSONObject(i);
                            // Null entries in the list are skipped rather than ending the loop.
                            if(itemObject != null){
                                String goods_id = itemObject.optString("goods_id");
                                String goods_sn = itemObject.optString("goods_sn");
                                String goods_title = itemObject.optString("goods_title");
                                String market_price = itemObject.optString("market_price");
                                String goods_unit = itemObject.optString("goods_unit");
                                int sale_base_num = itemObject.optInt("sale_base_num");
                                String sale_change_num = itemObject.optString("sale_change_num");
                                String goods_img = itemObject.optString("goods_img");
                                int is_sold_out = itemObject.optInt("is_sold_out");
                                JSONObject goods_price = itemObject.optJSONObject("goods_price");
                                GoodPriceBean goodPriceBean = new GoodPriceBean();
                                // Without a goods_price object, the row keeps an empty
                                // GoodPriceBean.
                                if(goods_price != null){
                                    String sale_price = goods_price.optString("sale_price");
                                    goodPriceBean.setPrice_type(goods_price.optString("price_type"));
                                    goodPriceBean.setSale_price(sale_price);
                                }
                                int default_mode = itemObject.optInt("default_mode");
                                // Missing or non-numeric shipping becomes 0. sale_price and tariff
                                // in the mode entries below follow the same rule.
                                double shipping = itemObject.optDouble("shipping", 0);
                                JSONArray jsonArray = itemObject.optJSONArray("mode_data");
                                List<GoodsModeBean> list = new ArrayList<>();
                                if(jsonArray!=null){
                                    for(int j=0;j<jsonArray.length();j++){
                                        // A non-object element makes this line throw. The catch
                                        // below then ends parsing with the rows already collected.
                                        JSONObject jsonObject = (JSONObject)jsonArray.get(j);
                                        GoodsModeBean modeBean = new GoodsModeBean();
                                        modeBean.setMode_id(jsonObject.optInt("mode_id"));
                                        modeBean.setMode_name(jsonObject.optString("mode_name"));
                                        modeBean.setSale_price(jsonObject.optDouble("sale_price", 0));
                                        modeBean.setPrice_type(jsonObject.optString("price_type"));
                                        modeBean.setStore_num(jsonObject.optInt("store_num"));
                                        modeBean.setTariff(jsonObject.optDouble("tariff", 0));
                                        modeBean.setTariff_desc(jsonObject.optString("tariff_desc"));
                                        list.add(modeBean);
                                    }
                                }
                                NewRecommandBean bean = new  NewRecommandBean();
                                bean.setGoods_id(goods_id);
                                bean.setGoods_sn(goods_sn);
                                bean.setGoods_title(goods_title);
                                bean.setMarket_price(market_price);
                                bean.setSale_base_num(sale_base_num);
                                bean.setGoods_unit(goods_unit);
                                bean.setGoods_img(goods_img);
                                bean.setIs_sold_out(is_sold_out);
                                bean.setSale_change_num(sale_change_num);
                                bean.setDefault_mode(default_mode);
                                bean.setStore_num(itemObject.optInt("store_num"));
                                bean.setGoodsModeBeanList(list);
                                bean.setShipping(shipping);

                                items.add(bean);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // An empty result past page 1 only hides the loading view, for example an empty last page.
        // On page 1, or when status was non-zero, it shows the no-data view with its retry.
        if(items.size() == 0) {
            if (currentPage > 1) {
                LoadingViewHelper.getInstance(this).hide();
            } else {
                LoadingViewHelper.getInstance(this).showNoData();
            }
        } else {
            // Page 1 replaces the adapter contents and later pages append. A reply with
            // currentPageNo 1 clears and refills the list; currentPageNo 3 adds below the existing
            // rows.
            if(currentPage <= 1) {
                adapter.clearItems();
            }
            adapter.addItems(items);
            LoadingViewHelper.getInstance(this).hide();
        }
    }
    @Override
    public void onSuccess(int requestId, Object reTag, String res) {
        switch (requestId) {
            case requestType:
                if (requestTag != null && requestTag.equals(reTag)) {
                    parseGoodsList(res);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object reTag) {
        switch(requestId){
            case requestType:
                if(requestTag!= null&&requestTag.equals(reTag)){
                    if(currentPage > 0){
                        LoadingViewHelper.getInstance(this).hide();
                    } else {
                        LoadingViewHelper.getInstance(this).showNoData();
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object reTag) {
        switch (requestId){
            case requestType:
                if(requestTag != null && requestTag.equals(reTag)){
                    loading = false;
                    adapter.setLoadingMore(false);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }
}
