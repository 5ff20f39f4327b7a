/*
 * Shows the paged goods list for one advertisement, read from the "value" extra, with sort and
 * filter controls and a floating cart button. initData builds the views and fires the first
 * request, and initListener wires the taps and scrolling. Every load goes through requestGoods,
 * which builds the query from the sort and filter state and tags the call. The HttpUtil callbacks
 * drop any reply whose tag is not the latest one, parse the page into the adapter and clear the
 * loading flag. A change of sort or filter goes through reloadGoods, which empties the list and
 * starts again at page 1.
 */
package com.valvato.b2b.modle.home.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.home.adapter.AdGoodsAdapter;
import com.valvato.b2b.modle.home.bean.RecommandGoodsBean;
import com.valvato.b2b.modle.others.bean.FilterChildBean;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.others.dialog.FilterChooserView;
import com.valvato.b2b.modle.others.dialog.FilterResultView;
import com.valvato.b2b.sys.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdGoodsActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback {
    private String title;
    private String adId;

    private HeadView headView;
    private LinearLayout chooserLayout; //筛选视图
    private TextView chooserText;
    private ImageView cartFloat; //购物车浮动图标
    private DraweeView cartIcon;
    private TextView cartCountText; //购物车的商品数量
    private RecyclerView recyclerView;
    private View backToTopView; //返回顶部视图

    private AdGoodsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View baseView;
    private FilterChooserView filterPanel;
    private ArrayList<FilterChildBean> filterOptions;

    /**
     * Sum of every dy passed to onScrolled, so it tracks how far the list is from its top; only
     * the back-to-top check reads it.
     */
    private int scrollY;
    /**
     * Page number of the last non-empty reply, or 0 before one arrives; the next request asks for
     * currentPage + 1.
     */
    private int currentPage;
    private int totalPage;
    private final  int startPage=1;
    private boolean loading; //标志位，防止数据加载时重进入
    /**
     * The latest goods request; a reply for an earlier sort or filter carries another tag and is
     * dropped.
     */
    private Object requestTag;
    //排序视图
    private LinearLayout popularityLayout;//流行排序
    private LinearLayout salesLayout; //销量排序
    private LinearLayout sortPriceLayout; //价格排序
    private TextView popularityText;
    private TextView salesText;
    private TextView priceText;

   private LinearLayout sortLayout;

    private View popularityIndicator;
    private View salesIndicator;
    private View priceIndicator;

    private final String sortPopularity="popularity";

    private final String sortSales ="sales";
    private final String sortPrice="price";
    private final String orderDesc="desc";
    private final String orderAsc="asc";
    /**
     * Each sort field keeps its own direction, so switching to another field and back restores the
     * direction last chosen for it.
     */
    private String popularityOrder =orderDesc;
    private String priceOrder =orderAsc;
    private String salesOrder =orderDesc;

    private  String sortField =sortPopularity; //排序字段
    /**
     * Overwritten in requestGoods from the order of the current sortField just before each
     * request.
     */
    private  String sortBy =popularityOrder;

    /**
     * Ids sent with every request; 0 when no option of that kind is chosen, and filled from
     * filterOptions in requestGoods.
     */
    private int brandId; //品牌
    private int countryId;//国家
    private int modeId;//业务模式
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_goods;
    }

    @Override
    protected void initView() {
        // Both extras must be read here, before initData, which uses title for the header and adId
        // for the filter panel and the request URL.
        title = getIntent().getStringExtra("title");
        adId=getIntent().getStringExtra("value");
    }

    @Override
    protected void initData() {
        // The retry tap does not reset currentPage, so it asks again for the page after the last
        // one that loaded.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTopView.setVisibility(View.GONE);
                requestGoods(true);
            }
        });
        //页面顶部
        headView = (HeadView) findViewById(R.id.headview);
        // An empty or missing title falls back to the app name.
        headView.setTextCenter(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        baseView = findViewById(R.id.base_view);
        backToTopView = findViewById(R.id.v_back2page1);
        backToTopView.setVisibility(View.GONE);
        //筛选视图
        chooserLayout = (LinearLayout) findViewById(R.id.layout_chooser);
        chooserText = (TextView) findViewById(R.id.tv_chooser);

        //购物车
        cartFloat = (ImageView) findViewById(R.id.add_cart_float);
        // Drawable alpha runs from 0 to 255, so 150 leaves the cart button's background partly
        // see-through.
        cartFloat.getBackground().setAlpha(150);
        cartIcon = (DraweeView) findViewById(R.id.iv_addcart);
        cartCountText = (TextView) findViewById(R.id.tv_cart_count);

        //排序相关
        sortLayout= (LinearLayout) findViewById(R.id.sort_ll_layout);
        popularityText = (TextView) findViewById(R.id.tv_orderby_popularity);
        salesText = (TextView) findViewById(R.id.tv_orderby_sales);
        priceText = (TextView) findViewById(R.id.tv_orderby_price);

        popularityIndicator = findViewById(R.id.v_sortby_popularity);
        salesIndicator = findViewById(R.id.v_sortby_sale);
        priceIndicator = findViewById(R.id.v_sortby_price);

        popularityLayout = (LinearLayout) findViewById(R.id.layout_sortby_popularity);
        salesLayout = (LinearLayout) findViewById(R.id.layout_sortby_sales);
        sortPriceLayout = (LinearLayout) findViewById(R.id.layout_sortby_price);
        //商品列表
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdGoodsAdapter(context);
        recyclerView.setAdapter(adapter);
        // The first page is requested before the filter panel exists; filterOptions is still null,
        // so all three ids go out as 0.
        requestGoods(true);
        //设置购物车数量
        setCartCount(AppContext.getInstance().getCartCount());
        //分类列表
        filterPanel = new FilterChooserView(new FilterResultView(this, baseView, new FilterResultView.ResultListener() {
            @Override
            public void onItemsChanged(ArrayList<FilterChildBean> items) {
                // The ids are zeroed before the reload so that a kind of filter no longer in the
                // list goes back to 0; requestGoods then sets only the kinds still chosen.
                filterOptions = items;
                modeId=0;
                brandId=0;
                countryId=0;
                reloadGoods(true);
            }
        }),new FilterChooserView.FilterChooserListener() {

            @Override
            public void onDismissed() {
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
            }
        },"",brandId+"",adId,"0");
    }
    @Override
    protected void onResume() {
        super.onResume();
        //onResume 重新设置购物车数量
        setCartCount(AppContext.getInstance().getCartCount());
    }
    //请求商品数据
    private void requestGoods(boolean loadingView) {
        // Only one request at a time; the flag is cleared in onComplete of the latest request, or by
        // a reload, whose request replaces the one in flight.
        if (!loading) {
            loading = true;
            if (loadingView) LoadingViewHelper.getInstance(this).showLoading();
            // Each option's code is matched against localized string resources, so the server
            // codes must equal those strings. For several options with the same code, the last one
            // wins.
            if (filterOptions != null && filterOptions.size() > 0) {
                for (int i = 0; i < filterOptions.size(); i++) {
                    String code = filterOptions.get(i).getCode();
                    if (code.equals(getString(R.string.trade))) {
                        modeId = filterOptions.get(i).getId();
                    } else if (code.equals(getString(R.string.brand))) {
                        brandId = filterOptions.get(i).getId();
                    } else if (code.equals(getString(R.string.made_in))) {
                        countryId = filterOptions.get(i).getId();
                    }
                }
            }
            if (sortField.equals(sortPopularity)) {
                sortBy = popularityOrder;
            } else if (sortField.equals(sortSales)) {
                sortBy = salesOrder;
            } else if (sortField.equals(sortPrice)) {
                sortBy = priceOrder;
            }
            // A fresh tag object is made for each request; the callbacks compare by identity, so
            // replies to any earlier request are ignored.
            requestTag = new Object();
            // Example: the first load with the default sort asks for
            // page=1&sortField=popularity&sortBy=desc&mode_id=0&brand_id=0&country_id=0.
            HttpUtil.getTagged(1, requestTag, "ad/goods?ad_id=" +
                    adId + "&sortField=" + sortField + "&page=" + (currentPage + 1) + "&sortBy=" + sortBy+"&mode_id="+modeId+"&brand_id="+brandId+"&country_id="+countryId, this);
        }
    }

    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //筛选
        chooserLayout.setOnClickListener(this);
        //back to page 1
        backToTopView.setOnClickListener(this);
        //回到顶部隐藏时的临界点
        final int thresholdY= CommonUtils.getScreenHeight(this)*2;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading more only happens when the scroll state changes, not on every pixel
                // moved, so the last item must be visible at that moment.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The next page is loaded only while pages remain. Before any reply both counters
                // are 0, so no more pages load until the first page has arrived.
                if (lastVisibleItemPosition == adapter.getItemCount() - 1 && currentPage < totalPage) {
                    // Skips if a request is already in flight so that the adapter's loading footer
                    // is not turned on a second time.
                    if(loading)return;
                    adapter.setLoading(true);
                    requestGoods(false);
                }
                if (scrollY > thresholdY) {
                    backToTopView.setVisibility(View.VISIBLE);
                } else {
                    backToTopView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
            }
        });

        //人气排序
        popularityLayout.setOnClickListener(this);
        //销量排序
        salesLayout.setOnClickListener(this);
        //价格高低排序
        sortPriceLayout.setOnClickListener(this);
        //购物车
        cartFloat.setOnClickListener(this);
    }

    /**
     * Hides the badge for zero or fewer items and caps the text, so 120 shows "99+" and 7 shows
     * "7".
     */
    public void setCartCount(int count) {
        if (count <= 0) {
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
            if (count > 99) {
                cartCountText.setText("99+");
            } else {
                cartCountText.setText(String.valueOf(count));
            }
        }
    }

    public DraweeView getCartIcon() {
        return cartIcon;
    }

    /**
     * Backs up the smooth scroll started by the back-to-top button: 1.5 s later, if item 0 is
     * still not fully visible, it jumps straight to the top.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (layoutManager != null) {
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (position != 0) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sortby_popularity:  //按热度排序
                // Tapping the field that is already active flips its direction. Tapping another
                // field first resets all the indicators and keeps that field's stored direction.
                // For example, popularity is active and desc; a tap sets asc and shows the
                // "higher" icon.
                if (sortPopularity.equals(sortField)) {
                    if (orderAsc.equals(popularityOrder)) {
                        popularityOrder = orderDesc;
                    } else {
                        popularityOrder = orderAsc;
                    }
                } else {
                    // Clears the other fields' colour and arrows before this field's indicator is
                    // set below.
                    resetSortIndicators();
                }
                if (orderAsc.equals(popularityOrder)) {
                    popularityIndicator.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    popularityIndicator.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortPopularity;
                popularityText.setTextColor(getResources().getColor(R.color.colorAccent));
                salesText.setTextColor(getResources().getColor(R.color.txt_black));
                priceText.setTextColor(getResources().getColor(R.color.txt_black));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
                reloadGoods(true);
                break;
            case R.id.layout_sortby_sales:  //按销量排序
                if (sortSales.equals(sortField)) {
                    if (orderAsc.equals(salesOrder)) {
                        salesOrder = orderDesc;
                    } else {
                        salesOrder = orderAsc;
                    }
                } else {
                    resetSortIndicators();
                }
                if (orderAsc.equals(salesOrder)) {
                    salesIndicator.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    salesIndicator.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortSales;
                popularityText.setTextColor(getResources().getColor(R.color.txt_black));
                salesText.setTextColor(getResources().getColor(R.color.colorAccent));
                priceText.setTextColor(getResources().getColor(R.color.txt_black));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
                reloadGoods(true);
                break;
            case R.id.layout_sortby_price:  //按价格排序
                if (sortPrice.equals(sortField)) {
                    if (orderAsc.equals(priceOrder)) {
                        priceOrder = orderDesc;
                    } else {
                        priceOrder = orderAsc;
                    }
                } else {
                    resetSortIndicators();
                }
                if (priceOrder == orderDesc) {
                    priceIndicator.setBackgroundResource(R.drawable.goods_sort_pricelower);
                } else {
                    priceIndicator.setBackgroundResource(R.drawable.goods_sortpricehigher);
                }
                sortField = sortPrice;
                popularityText.setTextColor(getResources().getColor(R.color.txt_black));
                salesText.setTextColor(getResources().getColor(R.color.txt_black));
                priceText.setTextColor(getResources().getColor(R.color.colorAccent));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
                reloadGoods(true);
                break;
            case R.id.layout_chooser: //点击筛选
                // The same button opens and closes the panel. Its text colour goes back to black
                // through the panel's onDismissed callback.
                if (filterPanel.isShown()) {
                    filterPanel.dismiss();
                } else {
                    filterPanel.show();
                    chooserText.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                break;
            case R.id.add_cart_float://购物车
                IntentUtil.startActivity(this, CartActivity.class, false);
                break;
            case R.id.v_back2page1:
                // Only acts when the list has items, so an empty list leaves the button as it is.
                if(recyclerView!=null&&recyclerView.getAdapter()!=null&&recyclerView.getAdapter().getItemCount()>0){
                    backToTopView.setVisibility(View.GONE);
                    recyclerView.smoothScrollToPosition(0);
                    // Message 0 is what scrollHandler checks to finish the scroll if the smooth
                    // scroll fell short.
                    scrollHandler.sendEmptyMessageDelayed(0,1500);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sets all three sort labels to black and each arrow to its neutral icon, chosen by that
     * field's stored direction. The caller then marks the field it activates.
     */
    private void resetSortIndicators() {
        popularityText.setTextColor(getResources().getColor(R.color.txt_black));
        salesText.setTextColor(getResources().getColor(R.color.txt_black));
        priceText.setTextColor(getResources().getColor(R.color.txt_black));

        if (popularityOrder == orderDesc) {
            popularityIndicator.setBackgroundResource(R.drawable.sort_low);
        } else {
            popularityIndicator.setBackgroundResource(R.drawable.goods_sort);
        }
        if (salesOrder == orderDesc) {
            salesIndicator.setBackgroundResource(R.drawable.sort_low);
        } else {
            salesIndicator.setBackgroundResource(R.drawable.goods_sort);
        }
        if (priceOrder == orderDesc) {
            priceIndicator.setBackgroundResource(R.drawable.sort_low);
        } else {
            priceIndicator.setBackgroundResource(R.drawable.goods_sort);
        }
    }
    /**
     * Clearing loading lets requestGoods start even while another request is in flight; that
     * request's reply is dropped because its tag no longer matches. Zeroing the pages makes the
     * new request ask for page 1.
     */
    private void reloadGoods(boolean loadingView){
        loading = false;
        currentPage = 0;
        totalPage = 0;
        adapter.clearItems();
        requestGoods(loadingView);
    }

    //解析商品
    private void parseGoodsResponse(String response) {
        ArrayList<RecommandGoodsBean> goods = new ArrayList<RecommandGoodsBean>();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                JSONArray list = data.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    // The page counters change only when the reply has items, so an empty or
                    // broken reply keeps the previous page numbers.
                    currentPage = data.optInt("currentPageNo");
                    totalPage = data.optInt("totalPage");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.optJSONObject(i);
                        RecommandGoodsBean bean=new RecommandGoodsBean();

                        String goods_id=jsonObject.optString("goods_id");
                        // sale_base_num defaults to 1 when missing; it is stored as both the store
                        // number and the minimum purchase.
                        int sale_base_num=jsonObject.optInt("sale_base_num",1);
                        int is_sold_out =jsonObject.optInt("is_sold_out");
                        String goods_img=jsonObject.optString("goods_img");
                        String goods_title =jsonObject.optString("goods_title");
                        int people_hot=jsonObject.optInt("people_hot");
                        int sale_num=jsonObject.optInt("sale_num");
                        int sale_change_num=jsonObject.optInt("sale_change_num");
                        String market_price=jsonObject.optString("market_price");
                        String unit=jsonObject.optString("goods_unit");

                        int default_mode=jsonObject.optInt("default_mode");
                        double shipping=jsonObject.optDouble("shipping",0);
                        //解析商品模式
                        JSONArray mode = jsonObject.optJSONArray("mode_data");
                        List<GoodsModeBean> modeBeans=new ArrayList<GoodsModeBean>();
                        if (mode != null) {
                            for (int j = 0; j < mode.length(); j++) {
                                // mode.get throws if an index holds no object; the catch below
                                // then ends parsing, and goods parsed so far are still added.
                                JSONObject modeObject = (JSONObject) mode.get(j);
                               GoodsModeBean modeBean=new GoodsModeBean();
                                modeBean.setMode_id(modeObject.optInt("mode_id"));
                                modeBean.setMode_name(modeObject.optString("mode_name"));
                                modeBean.setSale_price(modeObject.optDouble("sale_price",0));
                                modeBean.setPrice_type(modeObject.optString("price_type"));
                                modeBean.setStore_num(modeObject.optInt("store_num"));
                                modeBean.setTariff(modeObject.optDouble("tariff",0));
                                modeBean.setModeColor(modeObject.optString("mode_color"));
                                modeBean.setTariff_desc(modeObject.optString("tariff_desc"));
                                modeBeans.add(modeBean);
                            }
                        }

                        bean.setGoodsImg(goods_img);
                        bean.setStoreNum(sale_base_num);
                        bean.setSoldNums(is_sold_out);
                        bean.setGoodsId(goods_id);
                        bean.setGoodsSn(jsonObject.optString("goods_sn"));
                        bean.setMinBuy(sale_base_num);
                        bean.setIsSoldOut(is_sold_out);
                        bean.setDefaultMode(default_mode);
                        bean.setGoodsTitle(goods_title);
                        bean.setMarketPrice(market_price);
                        bean.setGoodsUnit(unit);
                        bean.setSaleBaseNum(default_mode);

                        bean.setGoodsModeBeanList(modeBeans);
                        bean.setShipping(shipping);
                        goods.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goods.size() == 0) {
            // With no goods, a list that already has pages just hides the loading view, while a
            // first page shows the no-data view with its retry tap.
            if (currentPage > 0) {
                LoadingViewHelper.getInstance(this).hide();
            } else {
                LoadingViewHelper.getInstance(this).showNoData();
            }
        } else {
            adapter.addItems(goods);
            LoadingViewHelper.getInstance(this).hide();
        }
    }

    @Override
    public void onSuccess(int requestId, Object tag, String response) {
        switch (requestId) {
            case 1:
                // Only the reply to the newest request is parsed, so a late page from an older
                // sort or filter cannot enter the cleared list.
                if (tag == requestTag) {
                    parseGoodsResponse(response);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            case 1:
                if (tag != requestTag) {
                    break;
                }
                // Same choice as for an empty reply: the no-data view with retry appears only when
                // no page has loaded yet.
                if (currentPage > 0) {
                   LoadingViewHelper.getInstance(this).hide();
                } else {
                    LoadingViewHelper.getInstance(this).showNoData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        switch (requestId) {
            case 1:
                // Unlocks requestGoods and clears the adapter's loading state whether the request
                // succeeded or failed; a superseded request's reply changes nothing.
                if (tag == requestTag) {
                    loading = false;
                    adapter.setLoading(false);
                }
                break;
            default:
                break;
        }
    }
    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued message stops the delayed scroll from running after the activity is
        // gone.
        if (scrollHandler != null) scrollHandler.removeCallbacksAndMessages(null);
        if (filterPanel.isShown()) filterPanel.dismiss();
    }
}
