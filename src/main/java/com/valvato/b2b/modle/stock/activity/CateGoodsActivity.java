/*
 * Shows a paged list of goods for one category, with sorting, filtering and a cart badge. initView
 * reads the title and category id from the intent. initData binds the views and sends the first
 * request, and initListener wires the sort tabs, the filter, the cart, back-to-top and scroll
 * paging. Every list change goes through requestGoods, which builds a query from the sort field,
 * that field's stored direction, the category and the filter ids, and tags it with a request
 * number. The matching reply reaches parseGoods, which appends goods and updates the page
 * counters, and onComplete releases the isLoading lock.
 */
package com.valvato.b2b.modle.stock.activity;

import android.os.Bundle;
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
import com.valvato.b2b.modle.others.bean.FilterChildBean;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.others.dialog.FilterChooserView;
import com.valvato.b2b.modle.others.dialog.FilterResultView;
import com.valvato.b2b.modle.stock.adapter.GoodsAdapter;
import com.valvato.b2b.modle.stock.bean.StockProductBean;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
@NBSInstrumented
public class CateGoodsActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {
    private View baseView;
    private HeadView headView;
    /**
     * Both come from the "title" and "value" intent extras. cateId is parsed to an int on each
     * request and is sent as 0 if it is null or not numeric.
     */
    private String title, cateId;//cateId 分类id

    private DraweeView cartIcon;
    private ImageView cartFloat;
    private TextView cartCountText;
    private TextView popularityText, salesText, priceText, chooserText;
    private View popularityArrow, salesArrow, priceArrow;
    private LinearLayout sortLayout;
    private LinearLayout popularityLayout, salesLayout, sortPriceLayout, chooserLayout;

    private FilterChooserView chooser;
    /**
     * Holds the last selection from the filter result view. requestGoods copies ids from it into
     * brandId, modeId and countryId by matching each item's code against string resources.
     */
    private ArrayList<FilterChildBean> filterList;//chooser id
    /**
     * A value of 0 is sent for any filter that is not chosen. All three are zeroed whenever the
     * selection changes, so a removed filter does not keep its old id.
     */
    private int brandId, modeId, countryId;//chooser id

    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * currentPage is the last page number the server reported and totalPage is its page count.
     * Both are 0 before the first reply and after reloadGoods. Scroll paging runs only while
     * currentPage < totalPage.
     */
    private int currentPage, totalPage;
    private final int firstPage = 1;

    private boolean isLoading;
    /**
     * Incremented for each request and compared with the reply tag in all three callbacks.
     */
    private int requestNo;
    private View backToTopView;
    /**
     * Running sum of every dy from onScrolled, so scrolling up subtracts from it. It is compared
     * with twice the screen height to decide whether the back-to-top button shows.
     */
    private int scrollY;

    private final String sortPopularity = "popularity";
    private final String sortSales = "sales";
    private final String sortPrice = "price";
    private final String descOrder = "desc";
    private final String ascOrder = "asc";
    /**
     * Each sort field keeps its own direction, so switching back to a field restores the direction
     * it had. Popularity and sales start descending, and price starts ascending.
     */
    private String popularityOrder=descOrder, priceOrder=ascOrder, salesOrder=descOrder;
    private String sortField = sortPopularity;
    /**
     * Recomputed from sortField in requestGoods before every request.
     */
    private String sortBy = popularityOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cate_goods;
    }

    @Override
    protected void initView() {
        // Either extra can be null. initData then falls back to the app name for the title, and
        // requestGoods sends category 0.
        title = getIntent().getStringExtra("title");
        cateId = getIntent().getStringExtra("value");
    }

    @Override
    protected void initData() {
        // The retry tap on the no-data view asks again with the full loader. currentPage is
        // unchanged, so it retries the same next page.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                backToTopView.setVisibility(View.GONE);
                requestGoods(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        baseView = findViewById(R.id.base_view);

        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

        backToTopView = findViewById(R.id.v_back2page1);
        backToTopView.setVisibility(View.GONE);

        cartFloat = (ImageView) findViewById(R.id.add_cart_float);
        // An alpha of 150 out of 255 makes the floating cart button partly transparent.
        cartFloat.getBackground().setAlpha(150);
        cartIcon = (DraweeView) findViewById(R.id.iv_addcart);
        cartCountText = (TextView) findViewById(R.id.tv_cart_count);

        sortLayout = (LinearLayout) findViewById(R.id.sort_ll_layout);
        popularityText = (TextView) findViewById(R.id.tv_orderby_popularity);
        salesText = (TextView) findViewById(R.id.tv_orderby_sales);
        priceText = (TextView) findViewById(R.id.tv_orderby_price);
        popularityArrow = findViewById(R.id.v_sortby_popularity);
        salesArrow = findViewById(R.id.v_sortby_sale);
        priceArrow = findViewById(R.id.v_sortby_price);
        popularityLayout = (LinearLayout) findViewById(R.id.layout_sortby_popularity);
        salesLayout = (LinearLayout) findViewById(R.id.layout_sortby_sales);
        sortPriceLayout = (LinearLayout) findViewById(R.id.layout_sortby_price);
        chooserLayout = (LinearLayout) findViewById(R.id.layout_chooser);
        chooserText = (TextView) findViewById(R.id.tv_chooser);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsAdapter(context);
        recyclerView.setAdapter(goodsAdapter);
        // This first request runs before the chooser exists, so filterList is null and all filter
        // ids go out as 0.
        requestGoods(true);

        showCartCount(AppContext.getInstance().getCartCount());

        // onItemsChanged replaces the selection, zeroes the three ids so requestGoods refills only
        // the chosen ones, and reloads from page 1. brandId is still 0 here, so it is passed as
        // "0".
        chooser = new FilterChooserView(new FilterResultView(this, baseView, new FilterResultView.ResultListener() {
            @Override
            public void onItemsChanged(ArrayList<FilterChildBean> list) {
                filterList = list;
                modeId = brandId = countryId = 0;
                reloadGoods(true);
            }
        }), new FilterChooserView.FilterChooserListener() {
            @Override
            public void onDismissed() {
                // Undoes the highlight that onClick puts on the filter label when it opens the
                // chooser.
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
            }
        }, "", brandId + "", "0", cateId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count comes from shared AppContext state. Reading it again on resume shows changes
        // made while this screen was in the background.
        showCartCount(AppContext.getInstance().getCartCount());
    }

    /**
     * The loading flag picks the full-screen loader. Scroll paging passes false because the
     * adapter shows its own loading row.
     */
    private void requestGoods(boolean loading) {
        // Filter ids are copied before the lock check, so they update even when the request itself
        // is skipped. If two items share a code, the later one wins. For example, an item whose
        // code matches the brand string with id 12 makes the query carry brand_id=12.
        if (null != filterList && filterList.size() > 0) {
            for (int i = 0; i < filterList.size(); i++) {
                String code = filterList.get(i).getCode();
                if(code.equals(getString(R.string.trade))){
                    modeId = filterList.get(i).getId();
                }else if(code.equals(getString(R.string.brand))){
                    brandId = filterList.get(i).getId();
                }else if(code.equals(getString(R.string.made_in))){
                    countryId = filterList.get(i).getId();
                }
            }
        }

        // Only one goods request runs at a time. The flag is cleared in onComplete for type 1, so
        // scroll events and retry taps during a request are ignored rather than queued; a sort or
        // filter change clears it in reloadGoods first.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (loading) {
            LoadingViewHelper.getInstance(this).showLoading();
        }

        // The active field's stored direction is chosen here. For example, sortField "price" with
        // priceOrder "asc" sends sortBy=asc.
        if (sortField.equals(sortPopularity)) {
            sortBy = popularityOrder;
        } else if (sortField.equals(sortSales)) {
            sortBy = salesOrder;
        } else if (sortField.equals(sortPrice)) {
            sortBy = priceOrder;
        }

        // Integer.valueOf throws on a null or non-numeric cateId. The catch leaves cate_id at 0,
        // and the request still goes out.
        int cate_id = 0;
        try {
            cate_id = Integer.valueOf(cateId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The page asked for is always currentPage + 1. After reloadGoods sets currentPage to 0
        // this is page 1. After a response with currentPageNo 3 the next scroll asks for page 4.
        // Each request is tagged with its number; the callbacks drop a reply to an earlier one.
        HttpUtil.getTagged(1, ++requestNo, "cate/goods?sortField=" + sortField + "&page=" + (currentPage + 1) + "&sortBy=" + sortBy + "&cate_id=" + cate_id + "&mode_id=" + modeId + "&brand_id=" + brandId+"&country_id="+countryId, this);
    }

    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        chooserLayout.setOnClickListener(this);
        backToTopView.setOnClickListener(this);

        // Twice the screen height in pixels. On a 1920-pixel screen the back-to-top button appears
        // after scrolling past 3840.
        final int threshold = CommonUtils.getScreenHeight(this) * 2;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the scroll state changes with the last item visible and pages remaining,
                // the next page is fetched without the full loader. For example, currentPage 2 and
                // totalPage 5 make the request ask for page 3. Checking isLoading first keeps the
                // adapter's loading row from being turned on for a request that requestGoods would
                // refuse.
                if (layoutManager.findLastVisibleItemPosition() == goodsAdapter.getItemCount() - 1 && currentPage < totalPage) {
                    if (isLoading) {
                        return;
                    }
                    goodsAdapter.setLoading(true);
                    requestGoods(false);
                }
                // Visibility is only decided when the scroll state changes, not on every scrolled
                // pixel.
                if (scrollY > threshold) {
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

        popularityLayout.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        sortPriceLayout.setOnClickListener(this);
        cartFloat.setOnClickListener(this);
    }

    /**
     * A count of zero or less hides the badge. A count above 99 shows "99+", so 150 shows "99+"
     * and 7 shows "7".
     */
    public void showCartCount(int count) {
        if( count <=0){
            cartCountText.setVisibility(View.GONE);
        }else{
            cartCountText.setVisibility(View.VISIBLE);
            if(count > 99){
                cartCountText.setText("99+");
            }else{
                cartCountText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Returns the cart icon bound in initData. It is null before initData runs.
     */
    public DraweeView getCartIcon() {
        return cartIcon;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_sortby_popularity:
                // Tapping the active tab flips its direction, for example popularity desc to asc.
                // Tapping another tab first redraws all three arrows in their inactive form and
                // keeps that tab's stored direction.
                if (sortPopularity.equals(sortField)) {
                    if (ascOrder.equals(popularityOrder)) {
                        popularityOrder = descOrder;
                    } else {
                        popularityOrder = ascOrder;
                    }
                } else {
                    resetSortArrows();
                }
                // Draws the active arrow over the inactive one that resetSortArrows may have just
                // set.
                if (ascOrder.equals(popularityOrder)) {
                    popularityArrow.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    popularityArrow.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortPopularity;

                popularityText.setTextColor(getResources().getColor(R.color.colorAccent));
                salesText.setTextColor(getResources().getColor(R.color.txt_black));
                priceText.setTextColor(getResources().getColor(R.color.txt_black));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
                // Every sort tap clears the list and reloads from page 1 with the full loader,
                // even if only the direction changed.
                reloadGoods(true);
                break;
            case R.id.layout_sortby_sales:
                if (sortSales.equals(sortField)) {
                    if (ascOrder.equals(salesOrder)) {
                        salesOrder = descOrder;
                    } else {
                        salesOrder = ascOrder;
                    }
                } else {
                    resetSortArrows();
                }
                if (ascOrder.equals(salesOrder)) {
                    salesArrow.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    salesArrow.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortSales;
                popularityText.setTextColor(getResources().getColor(R.color.txt_black));
                salesText.setTextColor(getResources().getColor(R.color.colorAccent));
                priceText.setTextColor(getResources().getColor(R.color.txt_black));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
                reloadGoods(true);
                break;
            case R.id.layout_sortby_price:
                if (sortPrice.equals(sortField)) {
                    if (ascOrder.equals(priceOrder)) {
                        priceOrder = descOrder;
                    } else {
                        priceOrder = ascOrder;
                    }
                } else {
                    resetSortArrows();
                }
                // priceOrder is only ever assigned ascOrder or descOrder, so this identity test
                // splits the same two cases as the equals tests on the other tabs, with the
                // branches listed the other way round.
                if (priceOrder==descOrder) {
                    priceArrow.setBackgroundResource(R.drawable.goods_sort_pricelower);
                } else {
                    priceArrow.setBackgroundResource(R.drawable.goods_sortpricehigher);
                }

                sortField = sortPrice;
                popularityText.setTextColor(getResources().getColor(R.color.txt_black));
                salesText.setTextColor(getResources().getColor(R.color.txt_black));
                priceText.setTextColor(getResources().getColor(R.color.colorAccent));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));
                reloadGoods(true);
                break;
            case R.id.layout_chooser:
                // The same tap opens or closes the chooser. The label stays highlighted while the
                // chooser is shown, and onDismissed resets it.
                if(chooser.isShown()){
                    chooser.dismiss();
                }else {
                    chooser.show();
                    chooserText.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                break;
            case R.id.add_cart_float:
                IntentUtil.startActivity(this, CartActivity.class, false);
                break;
            case R.id.v_back2page1:
                // Smooth scrolling over a long list can stop short of the top. The message sent
                // 1500 ms later makes scrollHandler jump straight to position 0 if the first item
                // is not yet fully visible.
                if (null != recyclerView && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    backToTopView.setVisibility(View.GONE);
                    recyclerView.smoothScrollToPosition(0);
                    scrollHandler.sendEmptyMessageDelayed(0, 1500l);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Greys all three labels and draws each arrow in its inactive form according to its stored
     * direction. The caller then redraws the arrow for the tab that is becoming active.
     */
    private void resetSortArrows() {
        popularityText.setTextColor(getResources().getColor(R.color.txt_black));
        salesText.setTextColor(getResources().getColor(R.color.txt_black));
        priceText.setTextColor(getResources().getColor(R.color.txt_black));
        if (popularityOrder == descOrder) {
            popularityArrow.setBackgroundResource(R.drawable.sort_low);
        } else {
            popularityArrow.setBackgroundResource(R.drawable.goods_sort);
        }
        if (salesOrder == descOrder) {
            salesArrow.setBackgroundResource(R.drawable.sort_low);
        } else {
            salesArrow.setBackgroundResource(R.drawable.goods_sort);
        }
        if (priceOrder == descOrder) {
            priceArrow.setBackgroundResource(R.drawable.sort_low);
        } else {
            priceArrow.setBackgroundResource(R.drawable.goods_sort);
        }
    }

    /**
     * Called for sort and filter changes. Clearing the adapter here removes the old goods before
     * the reply arrives.
     */
    private void reloadGoods(boolean loading) {
        // Zeroing both counters makes the next request fetch page 1 and stops scroll paging until
        // a response sets totalPage again. A request still running is overtaken, not waited for.
        isLoading = false;
        currentPage = totalPage = 0;
        goodsAdapter.clearGoods();
        requestGoods(loading);
    }

    /**
     * Appends one page of goods to the adapter. Missing fields fall back to defaults:
     * sale_base_num to 1, shipping, prices and tariff to 0.0, and other numbers to 0. For example,
     * a reply with currentPageNo 1, totalPage 3 and 20 items adds 20 rows, and the next scroll
     * asks for page 2.
     */
    private void parseGoods(String result) {
        int defaultMode;
        double shipping;
        ArrayList<StockProductBean> productList = new ArrayList<>();
        StockProductBean product;
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(result);
            JSONObject dataObject = obj.optJSONObject("data");
            if (null != dataObject) {
                JSONArray goodsArray = dataObject.optJSONArray("list");
                if (null != goodsArray && goodsArray.length() > 0) {
                    // The page counters move only when the list is non-empty, so an empty reply
                    // leaves paging where it was.
                    currentPage = dataObject.optInt("currentPageNo");
                    totalPage = dataObject.optInt("totalPage");
                    for (int k = 0; k < goodsArray.length(); k++) {
                        obj = goodsArray.optJSONObject(k);
                        product = new StockProductBean();
                        product.setGoodsId(obj.optString("goods_id"));
                        product.setSaleBaseNum(obj.optInt("sale_base_num", 1));
                        product.setSoldOut(obj.optInt("is_sold_out"));
                        product.setImageUrl(obj.optString("goods_img"));
                        product.setTitle(obj.optString("goods_title"));
                        product.setMarketPrice(obj.optString("market_price"));
                        product.setUnit(obj.optString("goods_unit"));
                        defaultMode = obj.optInt("default_mode");
                        shipping = obj.optDouble("shipping",0.00);

                        JSONArray modeDta = obj.optJSONArray("mode_data");
                        List<GoodsModeBean> modeList = new ArrayList<GoodsModeBean>();
                        GoodsModeBean bean;
                        if(null != modeDta){
                            for (int i = 0; i < modeDta.length(); i++) {
                                // The cast throws if an entry is not an object. The outer catch
                                // then ends parsing, and the products already built for this page
                                // are still added below.
                                JSONObject oject = (JSONObject) modeDta.get(i);
                                bean = new GoodsModeBean();
                                bean.setMode_id(oject.optInt("mode_id"));
                                bean.setMode_name(oject.optString("mode_name"));
                                bean.setSale_price(oject.optDouble("sale_price",0.00));
                                bean.setPrice_type(oject.optString("price_type"));
                                bean.setModeColor(oject.optString("mode_color"));
                                bean.setStore_num(oject.optInt("store_num"));
                                bean.setTariff(oject.optDouble("tariff",0.00));
                                bean.setShipping(oject.optDouble("shipping",0.00));
                                bean.setTariff_desc(oject.optString("tariff_desc"));
                                modeList.add(bean);
                            }
                        }

                        // The default mode id and the mode list are stored side by side. Nothing
                        // here checks that the default id appears in the list.
                        product.setDefaultMode(defaultMode);
                        product.setModeList(modeList);
                        product.setShipping(shipping);
                        productList.add(product);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When nothing was parsed, the page decides what to show. After a reload currentPage is 0,
        // so the no-data view appears. Once a page has loaded, the loader is only hidden and the
        // goods already shown stay.
        if (productList.size() == 0) {
            if (currentPage >= firstPage) {
                LoadingViewHelper.getInstance(this).hide();
            } else {
                LoadingViewHelper.getInstance(this).showNoData();
            }
        } else {
            goodsAdapter.addGoods(productList);
            LoadingViewHelper.getInstance(this).hide();
        }
    }

    /**
     * Created on the main thread with no looper argument, so messages run on the main thread.
     * Message 0 is sent only by the back-to-top tap.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (null != layoutManager && layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSuccess(int type, Object tag, String res) {
        switch (type) {
            case 1:
                // The tag is compared with the boxed current requestNo, so replies to superseded
                // requests are dropped. For example, if scrolling sends request 3 and a sort tap
                // then sends request 4, the reply to 3 is ignored.
                if (tag.equals(requestNo)) {
                    parseGoods(res);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int type, Object tag) {
        switch (type) {
            case 1:
                // Same empty-state rule as in parseGoods: a failure before the first page shows no
                // data, and a failure on a later page just hides the loader.
                if (!tag.equals(requestNo)) {
                    break;
                }
                if (currentPage >= firstPage) {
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
    public void onComplete(int type, Object tag) {
        switch (type) {
            case 1:
                // Clearing the flag here rather than in onSuccess or onFailure unlocks paging
                // after either outcome.
                if (tag.equals(requestNo)) {
                    isLoading = false;
                    goodsAdapter.setLoading(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both values are counters from the last non-empty reply, or 0 after a reload.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the delayed jump to the top from running after the
        // activity is gone.
        if (null != scrollHandler) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        // Closes the chooser if it is still open when the activity is destroyed.
        if(chooser.isShown()){
            chooser.dismiss();
        }
    }

    /**
     * This lifecycle override and the ones below only report to the tracing agent before or after
     * calling super. They hold no app logic.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
