/*
 * Shows a paged product list for either a keyword search or one brand, with sort buttons, a filter
 * panel, a cart badge and a back-to-top button. initView reads the launch extras, and initData
 * builds the views and requests the first page. loadData merges the chosen filters and sort into
 * request fields, then picks the search or brand endpoint. Each request stores its URL in
 * requestTag, and the HttpUtil callbacks act only on the reply whose tag matches. Parsed replies
 * fill the adapter and set currentPage and totalPage, which drive load-more in the scroll
 * listener. Every sort or filter change goes through refreshList, which resets paging and the
 * loading flag before loading again.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.others.adapter.ProductListAdapter;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.others.bean.ProductBean;
import com.valvato.b2b.modle.others.bean.FilterChildBean;
import com.valvato.b2b.modle.others.dialog.FilterChooserView;
import com.valvato.b2b.modle.others.dialog.FilterResultView;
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
 * Search result/brand
 */
@NBSInstrumented
public class GoodSearchListActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback,TraceFieldInterface {

    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EditText searchEdit;
    /**
     * Page number last reported by the server as currentPageNo. Each request asks for currentPage
     * + 1, so 0 means the next request fetches page 1.
     */
    private int currentPage;
    /**
     * Page count from the server. Load-more fires only while currentPage is below it, so 0 stops
     * paging until a reply sets it.
     */
    private int totalPage;
    /**
     * Set when a request starts and cleared by onComplete for the latest tag, or by refreshList.
     * searchGoods and the scroll listener return early while it is set.
     */
    private boolean loading;
    private ImageView floatCartButton;
    private TextView cartCountText;

    /**
     * Passed to HttpUtil with each search request and matched in onSuccess, onFailure and
     * onComplete to pick the handling. brandType plays the same role for brand requests.
     */
    private final int searchType = 1;           // Search request type value
    private final int brandType = 2;            // Brand request type value
    private String keyword = "";                // Search keywords
    /**
     * Replaced in initView by the "flag" extra, which can be null. exitToMain reopens the main
     * screen only when it is non-empty and picks a tab from its value.
     */
    private String sourceFlag = " ";            // the flag of container fragment
    private View leftLayout;                    // LeftLoageBtn
    private LinearLayout popularityLayout;
    private LinearLayout salesLayout;
    private LinearLayout priceLayout;
    private LinearLayout chooserLayout;
    private View backToTop;
    private ImageView salesArrow;
    private ImageView priceArrow;
    private ImageView popularityArrow;
    private TextView salesText;
    private TextView priceText;
    private TextView popularityText;
    private TextView chooserText;
    private DraweeView addCartIcon;             // Add cart icon
    /**
     * Kept as text because it goes straight into URLs. loadData parses it to an int only to test
     * for zero, and a brand filter option can replace it.
     */
    private String brandId;
    private View baseView;
    private FilterChooserView filterPanel;
    /**
     * modeId and countryId are reset to 0 on each filter change, then filled from matching filter
     * options in loadData before being sent as mode_id and country_id.
     */
    private int modeId;
    private int countryId;

    private final String sortPopularity = "popularity";
    private final String sortSales = "sales";
    private final String sortPrice = "price";
    private final String orderDesc = "desc";
    private final String orderAsc = "asc";
    private String requestTag = "";  // ensure filter to listen control the newest data return
    /**
     * Each sort field remembers its own direction, so switching away and back restores it.
     * Popularity and sales start descending, and price starts ascending.
     */
    private String popularityOrder = orderDesc;
    private String priceOrder = orderAsc;
    private String salesOrder = orderDesc;
    /**
     * sortField picks the active column. sortBy is overwritten in loadData from that column's
     * remembered order before every request.
     */
    private String sortField = sortPopularity;
    private String sortBy = popularityOrder;
    /**
     * Options reported by the filter panel. They are read in loadData on every request, including
     * load-more pages, so paging keeps the same filters.
     */
    private ArrayList<FilterChildBean> filterOptions;
    /**
     * Running sum of vertical scroll deltas from onScrolled. It serves as the list offset that
     * decides when back-to-top shows.
     */
    private int scrollY;

    /**
     * Message 0 is posted 1500 ms after a smooth scroll to the top. If the first item is still not
     * fully visible by then, the handler jumps there directly.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // the item will't scroll to top
                    if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                        // scrollToPosition moves without animation, which finishes the move if the
                        // smooth scroll has not.
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void initView() {
        // A missing extra leaves its field null. Later checks handle that through
        // TextUtils.isEmpty or a caught number parse.
        Intent intent = getIntent();
        if (intent != null) {
            keyword = intent.getStringExtra("keyword");
            brandId = intent.getStringExtra("brandId");
            sourceFlag = intent.getStringExtra("flag");
        }
    }

    @Override
    protected void initData() {
        // init loadingview
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Retry from the no-data view hides back-to-top and reloads with the
                        // current page counters, sort and filters.
                        backToTop.setVisibility(View.GONE);
                        loadData(true);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        // baseView is passed to FilterResultView when the filter panel is built below.
        baseView = findViewById(R.id.base_view);
        leftLayout = findViewById(R.id.left_layout);

        backToTop = findViewById(R.id.v_back2page1);
        backToTop.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.et_search);
        // The launching keyword appears as a hint, not as editable text. Tapping the field opens
        // SearchActivity rather than editing here.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setHint(keyword);
        }

        floatCartButton = (ImageView) findViewById(R.id.add_cart_float);
        // An alpha of 150 out of 255 makes the floating cart button's background partly
        // transparent.
        floatCartButton.getBackground().setAlpha(150);
        addCartIcon = (DraweeView) findViewById(R.id.iv_addcart);
        cartCountText = (TextView) findViewById(R.id.tv_cart_count);

        popularityLayout = (LinearLayout) findViewById(R.id.layout_sortby_popularity);//popularity
        salesLayout = (LinearLayout) findViewById(R.id.layout_sortby_sale);//sales
        priceLayout = (LinearLayout) findViewById(R.id.layout_sortby_price);//price
        popularityText = (TextView) findViewById(R.id.tv_orderby_popularity);// text
        salesText = (TextView) findViewById(R.id.tv_orderby_sale);
        priceText = (TextView) findViewById(R.id.tv_orderby_price);
        priceArrow = (ImageView) findViewById(R.id.v_sortby_price_1);
        popularityArrow = (ImageView) findViewById(R.id.v_sortby_popularity);
        salesArrow = (ImageView) findViewById(R.id.v_sortby_sale);
        chooserLayout = (LinearLayout) findViewById(R.id.layout_chooser);
        chooserText = (TextView) findViewById(R.id.tv_chooser);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);


        // list
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The first load runs only after the adapter is attached, since the parse callbacks add
        // products to it. filterOptions is still null here, so no filter applies.
        loadData(true);
        updateCartCount(AppContext.getInstance().getCartCount());

        // The panel reports chosen options through onItemsChanged. The listener resets mode and
        // country to 0, and brand to "0" for keyword searches, so options no longer chosen fall
        // back; refreshList then lets loadData copy the chosen ones back in. For example, choosing
        // only a trade option with id 5 on a keyword search sends mode_id=5, brand_id=0 and
        // country_id=0.
        filterPanel = new FilterChooserView(new FilterResultView(GoodSearchListActivity.this, baseView, new FilterResultView.ResultListener() {
            @Override
            public void onItemsChanged(ArrayList<FilterChildBean> mFilterOptions) {

                filterOptions = mFilterOptions;

                modeId = 0;
                // Keyword search does not consider brand
                if (!TextUtils.isEmpty(keyword)) {
                    brandId = "0";
                }

                countryId = 0;
                refreshList(true);
            }
        }), new FilterChooserView.FilterChooserListener() {
            @Override
            public void onDismissed() {
            // Closing the panel returns the filter label to the default colour. Opening it in
            // onClick sets the accent colour.
            chooserText.setTextColor(getResources().getColor(R.color.txt_black));
            }
        }, keyword, "" + brandId, "0", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count can change while another screen is on top, so the badge is refreshed on
        // every resume.
        updateCartCount(AppContext.getInstance().getCartCount());
    }

    /**
     * Return add cart icon
     *
     * @return DraweeView add cart icon
     */
    public DraweeView getAddCartIcon() {
        return addCartIcon;
    }

    /**
     * Return total page
     *
     * @return
     */
    public int getTotalPage() {
        // Both counters are 0 until the first successful reply and again after each refreshList.
        return totalPage;
    }

    /**
     * Return current page
     *
     * @return
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Hides the badge for zero or negative counts and caps the label: 7 shows "7", while 100 or
     * more shows "99+".
     */
    public void updateCartCount(int cartCount) {
        if (cartCount <= 0) {
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
            if (cartCount > 99) {
                cartCountText.setText("99+");
            } else {
                cartCountText.setText(String.valueOf(cartCount));
            }
        }
    }

    private void loadData(boolean showProgress) {
        // Each chosen option is matched to a request field by comparing its code with localized
        // labels. A code that matches none is ignored, and a later option of the same kind
        // overwrites an earlier one.
        if (filterOptions != null && filterOptions.size() > 0) {
            for (int i = 0; i < filterOptions.size(); i++) {
                String name = filterOptions.get(i).getCode();
                if (name.equals(getString(R.string.trade))) {
                    modeId = filterOptions.get(i).getId();
                } else if (name.equals(getString(R.string.brand))) {
                    brandId = "" + filterOptions.get(i).getId();
                } else if (name.equals(getString(R.string.made_in))) {
                    countryId = filterOptions.get(i).getId();
                }
            }
        }
        // sortBy follows the active field's remembered direction, so a price sort after toggling
        // popularity still uses priceOrder.
        if (sortField.equals(sortPopularity)) {
            sortBy = popularityOrder;
        } else if (sortField.equals(sortSales)) {
            sortBy = salesOrder;
        } else if (sortField.equals(sortPrice)) {
            sortBy = priceOrder;
        }

        // brandIdInt only decides whether a brand request is possible. A null or non-numeric
        // brandId throws, the exception is caught and brandIdInt stays 0, which falls through to
        // the no-data view.
        int brandIdInt = 0;
        try {
            brandIdInt = Integer.valueOf(brandId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A keyword wins over a brand. With keyword "tea" and brandId "12", the search endpoint
        // runs and the brand reaches it only as brand_id.
        if (!TextUtils.isEmpty(keyword)) {
            searchGoods(keyword, showProgress);
        } else if (!TextUtils.isEmpty(brandId) && brandIdInt != 0) {
            loadBrandGoods(brandId, showProgress);
        } else {
            LoadingViewHelper.getInstance(this).showNoData();
        }
    }

    /**
     * Builds the search URL from current state. Only the keyword is URI-encoded. After
     * refreshList, currentPage is 0, so page=1; after the server reports currentPageNo 2, the next
     * call asks for page=3.
     */
    private void searchGoods(String key, boolean showProgress) {
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, getResources().getString(R.string.error_input_keyword), Toast.LENGTH_SHORT).show();
        } else {
            // Returns without a request while one is in flight, so a repeated scroll event cannot
            // fetch the same page twice.
            if (loading) {
                return;
            }
            loading = true;
            if (showProgress) {
                LoadingViewHelper.getInstance(this).showLoading();
            }
            String url = "search/goods?keyword=" + Uri.encode(key) + "&page=" + (currentPage + 1) + "&sortField=" + sortField
                    + "&sortBy=" + sortBy + "&mode_id=" + modeId + "&brand_id=" + brandId + "&country_id=" + countryId;
            // The tag is the request's own URL, with its page, sort and filters. Every callback
            // compares against the latest tag and drops any reply sent under an earlier page, sort
            // or filter choice, so that reply cannot overwrite the list.
            requestTag = url;
            HttpUtil.getTagged(searchType, requestTag, url, this);
        }
    }

    /**
     * Works like searchGoods for the brand endpoint, with the brandId parameter going into the
     * URL. It sets loading without checking it; the scroll listener does that check before calling
     * loadData.
     */
    private void loadBrandGoods(String brandId, boolean showProgress) {
        loading = true;
        if (showProgress) {
            LoadingViewHelper.getInstance(this).showLoading();
        }
        String url = "brand/goods?page=" + (currentPage + 1) + "&brand_id=" + brandId + "&sortField=" + sortField
                + "&sortBy=" + sortBy + "&mode_id=" + modeId + "&country_id=" + countryId;

        // The URL doubles as the tag, as in searchGoods.
        requestTag = url;
        HttpUtil.getTagged(brandType, requestTag, url, this);

    }


    @Override
    protected void initListener() {
        // Every click below routes to onClick, which switches on the view id.
        leftLayout.setOnClickListener(this);// back
        searchEdit.setOnClickListener(this);//search screen
        popularityLayout.setOnClickListener(this);//popularity
        salesLayout.setOnClickListener(this);//sales
        priceLayout.setOnClickListener(this);//price
        floatCartButton.setOnClickListener(this);
        backToTop.setOnClickListener(this);  //back top
        chooserLayout.setOnClickListener(this); // filter

        // Back-to-top appears once the summed scroll passes two screen heights; on a 1920 px tall
        // screen that is 3840 px.
        final int scrollStateThreshold = CommonUtils.getScreenHeight(this) * 2;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load-more fires when the scroll state changes with the last adapter item visible
                // and pages remaining. For example, currentPage 2 of totalPage 5 requests page 3.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && currentPage < totalPage) {
                    if (loading) {
                        return;
                    }
                    //reach the end of recyclerview,show loading footer
                    adapter.setLoadingMore(true);
                    // Passing false keeps the full-screen loading view hidden. The footer set
                    // above shows progress instead, and onComplete clears it.
                    loadData(false);
                }
                // Visibility is rechecked only when the scroll state changes, not on every
                // scrolled pixel.
                if (scrollY > scrollStateThreshold) {
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    backToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks the net offset.
                scrollY +=dy;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tracing enter call here is paired with the exit call after the switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Popularity
            case R.id.layout_sortby_popularity:
                // Tapping the active sort column flips its direction. Tapping another column keeps
                // that column's remembered direction and first resets all three labels and arrows.
                if (sortPopularity.equals(sortField))
                {
                    // Decide the sort order
                    if (orderAsc.equals(popularityOrder)) {
                    popularityOrder = orderDesc;
                    } else {
                        popularityOrder = orderAsc;
                    }
                } else
                {// Reset other sort icons
                resetSortIcons();
            }

                // Update the popularity arrow
                if (orderAsc.equals(popularityOrder)) {//asc
                popularityArrow.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {//desc
                popularityArrow.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }

                // Once the field is set, refreshList restarts from page 1, so the new order is
                // never appended to pages loaded under the old one.
                sortField = sortPopularity;
                popularityText.setTextColor(getResources().getColor(R.color.colorAccent));
                salesText.setTextColor(getResources().getColor(R.color.txt_black));
                priceText.setTextColor(getResources().getColor(R.color.txt_black));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));

                refreshList(true);
                break;

            // Price
            case R.id.layout_sortby_price:
                // Same toggle rule as popularity, using priceOrder.
                if (sortPrice.equals(sortField)) {
                    // Decide the sort order
                    if (orderAsc.equals(priceOrder)) {
                        priceOrder = orderDesc;
                    } else {
                        priceOrder = orderAsc;
                    }

                } else {// Reset other sort icons
                    resetSortIcons();
                }
                // Descending shows the lower icon and ascending the higher icon, as for
                // popularity.
                if (priceOrder == orderDesc) {
                    priceArrow.setBackgroundResource(R.drawable.goods_sort_pricelower);
                } else {
                    priceArrow.setBackgroundResource(R.drawable.goods_sortpricehigher);
                }

                sortField = sortPrice;
                popularityText.setTextColor(getResources().getColor(R.color.txt_black));
                salesText.setTextColor(getResources().getColor(R.color.txt_black));
                priceText.setTextColor(getResources().getColor(R.color.colorAccent));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));

                refreshList(true);
                break;

            // Show mode chooser dialog
            case R.id.layout_chooser:

                // One button toggles the panel. The accent colour it sets is undone by the panel's
                // onDismissed callback.
                if (filterPanel.isShown()) {
                    filterPanel.dismiss();
                } else {
                    filterPanel.show();
                    chooserText.setTextColor(getResources().getColor(R.color.colorAccent));
                }

                break;

            // Show cart page
            case R.id.add_cart_float:
                IntentUtil.startActivity(this, CartActivity.class, false);
                break;

            // return to the top
            case R.id.v_back2page1:
                // Scrolls only when the list has items. The delayed message 0 then corrects the
                // position if the smooth scroll has not reached the first item.
                if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    backToTop.setVisibility(View.GONE);
                    recyclerView.smoothScrollToPosition(0);
                    scrollHandler.sendEmptyMessageDelayed(0, 1500);
                }
                break;

            // Click leftLayout Button to back to main page
            case R.id.left_layout:
                // exitToMain may open the main screen first, and finish then removes this screen
                // either way.
                exitToMain();
                finish();
                break;

            //search
            case R.id.et_search:
                Intent intent = new Intent(this, SearchActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SearchActivity in the task and closes
                // the screens above it. This list then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            //sales
            case R.id.layout_sortby_sale:
                // Same toggle rule as popularity and price, using salesOrder.
                if (sortSales.equals(sortField)) {
                    // Decide the sort order
                    if (orderAsc.equals(salesOrder)) {
                        salesOrder = orderDesc;
                    } else {
                        salesOrder = orderAsc;
                    }
                } else {// Reset other sort icons
                    resetSortIcons();
                }

                if (orderAsc.equals(salesOrder)) {
                    salesArrow.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    salesArrow.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortSales;
                popularityText.setTextColor(getResources().getColor(R.color.txt_black));
                salesText.setTextColor(getResources().getColor(R.color.colorAccent));
                priceText.setTextColor(getResources().getColor(R.color.txt_black));
                chooserText.setTextColor(getResources().getColor(R.color.txt_black));

                refreshList(true);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Paging is reset before loading. currentPage 0 makes the next request ask for page 1,
     * totalPage 0 disables load-more, and the list is emptied at once so old results are not shown
     * under the new sort or filter. A request still running is overtaken: its reply carries an
     * older tag and is dropped.
     */
    private void refreshList(boolean showProgress) {
        DebugLog.logMessage("aaaaa", "refresh");
        // Clearing loading here lets the new request start even while an older one is still in
        // flight.
        loading = false;
        currentPage = 0;
        totalPage = 0;
        // Emptying the adapter at once keeps old results off screen while the new first page
        // loads.
        adapter.clearProducts();
        loadData(showProgress);
    }

    /**
     * Show no data page
     */
    private void showEmptyState() {
        // Show no data page
        LoadingViewHelper.getInstance(this).showNoData();
        // The empty view drops the retry button and shows a search-empty image with a tip string
        // that contains HTML markup. Tapping the tip leaves this list.
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_search_empty);
        LoadingViewHelper.getInstance(this).hideRefreshButton();
        LoadingViewHelper.getInstance(this).setNoDataTip(
                "\u62b1\u6b49\uff01\u6ca1\u6709\u627e\u5230\u76f8\u5173\u5546\u54c1<br><font color='#FF9402'><u>\u6765\u8fd9\u91cc\u901b\u901b</u></font>");
        LoadingViewHelper.getInstance(this).setNoDataTipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                // Closes this list and brings MainActivity to the top of the task, then asks it
                // for tab 1.
                Intent intent = new Intent(GoodSearchListActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The tab is switched through the main activity reached via ActivityUtils, after
                // MainActivity has been brought to the top (a new one opens on Home anyway).
                if (ActivityUtils.getMainActivity() != null) ActivityUtils.getMainActivity().switchTab(1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void parseSearchResponse(String resultStr) {
        // Builds products only from a reply with status 0 and a data object. The page counters are
        // taken from data before the list is read, so an empty final page still reports a
        // currentPageNo above 1.
        List<ProductBean> productList = new ArrayList<>();
        try {
            // Parse json data
            JSONObject resultJson = NBSJSONObjectInstrumentation.init(resultStr);
            int status = resultJson.optInt("status");
            JSONObject data = resultJson.optJSONObject("data");
            // Any other status, or missing data, leaves productList empty and the counters
            // unchanged, which leads to the empty or hide branch below.
            if (status == 0 && data != null) {
                // Get total page
                totalPage = data.optInt("totalPage");

                // Get current page
                currentPage = data.optInt("currentPageNo");

                JSONArray jsonList = data.optJSONArray("list");

                if (jsonList != null) {
                    int size = jsonList.length();

                    for (int i = 0; i < size; i++) {
                        JSONObject json = jsonList.optJSONObject(i);

                        // Null entries in the list are skipped.
                        if (json != null) {
                            // Product id
                            String productId = json.optString("goods_id");
                            // Product title
                            String productTitle = json.optString("goods_title");
                            // Product image
                            String productImg = json.optString("goods_img");
                            // Market price
                            String marketPrice = json.optString("market_price");
                            // Sale base num
                            int saleBaseNum = json.optInt("sale_base_num");
                            // Sale change num
                            String saleChangeNum = json.optString("sale_change_num");
                            int default_mode = json.optInt("default_mode");

                            // Missing numeric fields fall back to 0, or to the 0.0 default given
                            // to optDouble.
                            double shipping = json.optDouble("shipping", 0.0);

                            int is_sold_out = json.optInt("is_sold_out");
                            //noinspection unchecked

                            JSONArray jsonArray = json.optJSONArray("mode_data");
                            List<GoodsModeBean> goodsModeBeanList = new ArrayList();
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // A mode_data entry that is not an object makes the cast
                                    // throw. The outer catch then stops parsing, and only products
                                    // added before it are shown.
                                    JSONObject o = (JSONObject) jsonArray.get(j);
                                    GoodsModeBean goodsModeBean = new GoodsModeBean();
                                    goodsModeBean.setMode_id(o.optInt("mode_id"));
                                    goodsModeBean.setMode_name(o.optString("mode_name"));
                                    goodsModeBean.setSale_price(o.optDouble("sale_price", 0.0));
                                    goodsModeBean.setPrice_type(o.optString("price_type"));
                                    goodsModeBean.setStore_num(o.optInt("store_num"));
                                    goodsModeBean.setModeColor(o.optString("mode_color"));
                                    goodsModeBean.setTariff(o.optDouble("tariff", 0.0));
                                    goodsModeBean.setTariff_desc(o.optString("tariff_desc"));
                                    goodsModeBean.setShipping(o.optDouble("shipping", 0.0));
                                    goodsModeBeanList.add(goodsModeBean);
                                }
                            }
                            String goodsUnit = json.optString("goods_unit");
                            // org.json gives the text "null" from optString for a JSON null, so
                            // the unit is blanked to keep that word off the screen.
                            if ("null".equals(goodsUnit)) {
                                goodsUnit = "";
                            }
                            ProductBean productBean = new ProductBean();
                            productBean.setGoods_id(productId);
                            productBean.setGoods_title(productTitle);
                            productBean.setMarket_price(marketPrice);
                            productBean.setGoods_unit(goodsUnit);
                            productBean.setGoods_image(productImg);
                            productBean.setSale_base_num(saleBaseNum);
                            productBean.setIs_sold_out(is_sold_out);
                            productBean.setSale_change_num(saleChangeNum);
                            productBean.setDefault_mode(default_mode);
                            productBean.setGoodsModeBeanList(goodsModeBeanList);
                            productBean.setShipping(shipping);
                            productList.add(productBean);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handle data callback
        if (productList.size() == 0) {
            if (currentPage > 1)//reach end of list
                LoadingViewHelper.getInstance(this).hide();
            else { //no search result
                showEmptyState();
            }
        } else {
            // Page 1 replaces the list and later pages append. For example, currentPageNo 1 clears
            // first, while currentPageNo 3 adds to the end.
            if (currentPage <= 1) {
                adapter.clearProducts();
            }

            adapter.addProducts(productList);
            // The badge is refreshed with each page so it matches the current cart count.
            updateCartCount(AppContext.getInstance().getCartCount());
            hideLoading();
        }
    }

    private void parseBrandResponse(String resultStr) {
        // Parses a brand reply like parseSearchResponse but without a status check. It reads the
        // page counters after the list, so an exception inside the list leaves them unchanged.
        List<ProductBean> productList = new ArrayList<>();

        try {
            JSONObject data = NBSJSONObjectInstrumentation.init(resultStr).optJSONObject("data");

            if (data != null) {
                JSONArray jsonList = data.optJSONArray("list");
                // An empty list skips the loop but still updates the counters below.
                if (jsonList != null && jsonList.length() > 0) {
                    int size = jsonList.length();

                    for (int i = 0; i < size; i++) {
                        JSONObject json = jsonList.optJSONObject(i);
                        // Product id
                        String productId = json.optString("goods_id");
                        // Product title
                        String productTitle = json.optString("goods_title");
                        // Product image
                        String productImg = json.optString("goods_img");
                        // Sale base num
                        int saleBaseNum = json.optInt("sale_base_num");
                        // Market price
                        String marketPrice = json.optString("market_price");
                        // Goods Unit
                        String goodsUnit = json.optString("goods_unit");

                        int default_mode = json.optInt("default_mode");

                        double shipping = json.optDouble("shipping", 0.0);

                        //noinspection unchecked
                        JSONArray jsonArray = json.optJSONArray("mode_data");
                        List<GoodsModeBean> goodsModeBeanList = new ArrayList();
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject o = (JSONObject) jsonArray.get(j);
                                GoodsModeBean goodsModeBean = new GoodsModeBean();
                                goodsModeBean.setMode_id(o.optInt("mode_id"));
                                goodsModeBean.setMode_name(o.optString("mode_name"));
                                goodsModeBean.setSale_price(o.optDouble("sale_price", 0.0));
                                goodsModeBean.setPrice_type(o.optString("price_type"));
                                goodsModeBean.setStore_num(o.optInt("store_num"));
                                goodsModeBean.setModeColor(o.optString("mode_color"));
                                goodsModeBean.setTariff(o.optDouble("tariff", 0.0));
                                goodsModeBean.setTariff_desc(o.optString("tariff_desc"));
                                goodsModeBeanList.add(goodsModeBean);
                            }
                        }
                        if ("null".equals(goodsUnit)) {
                            goodsUnit = "";
                        }
                        ProductBean productBean = new ProductBean();
                        productBean.setGoods_id(productId);
                        productBean.setGoods_title(productTitle);
                        productBean.setMarket_price(marketPrice);
                        productBean.setGoods_unit(goodsUnit);
                        productBean.setGoods_image(productImg);
                        productBean.setSale_base_num(saleBaseNum);
                        productBean.setDefault_mode(default_mode);
                        productBean.setGoodsModeBeanList(goodsModeBeanList);
                        productList.add(productBean);
                    }
                }
                // Get current page
                currentPage = data.optInt("currentPageNo");
                // Get total page
                totalPage = data.optInt("totalPage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handle data callback
        if (productList.size() == 0) {
            // Past the first page, an empty reply only hides the loading view, and the list
            // already shown stays.
            if (currentPage > 1) {
                hideLoading();
            } else {
                showEmptyState();
            }
        } else {
            if (currentPage <= 1) {
                adapter.clearProducts();
            }
            adapter.addProducts(productList);
            updateCartCount(AppContext.getInstance().getCartCount());
            hideLoading();
        }
    }

    /**
     * Hide loading dialog
     **/
    private void hideLoading() {
        LoadingViewHelper.getInstance(this).hide();
    }

    /**
     * Show load error view
     **/
    private void showLoadError() {
        // Once a page is shown, the items already loaded are kept and only the loading view is
        // hidden. Before the first page, the no-data view is shown, and its retry click from
        // initData reloads.
        if (currentPage >= 1) {
            hideLoading();
        } else {
            LoadingViewHelper.getInstance(this).showNoData();
        }
    }

    @Override
    public void onSuccess(int requestType, Object tag, String response) {
        // Stale replies are dropped by the tag checks below, so a slow response for an old sort or
        // filter never reaches the adapter.
        switch (requestType) {
            case searchType:
                // Only a reply whose tag equals the latest requestTag is parsed. A late reply to an
                // earlier request is ignored.
                if (requestTag != null && requestTag.equals(tag)) {
                    parseSearchResponse(response);
                }
                break;

            case brandType:
                if (requestTag != null && requestTag.equals(tag)) {
                    parseBrandResponse(response);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestType, Object tag) {
        // Both request types share one error path, filtered by the same tag check.
        switch (requestType) {
            case searchType:
            case brandType:
                if (requestTag != null && requestTag.equals(tag)) {
                    showLoadError();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onComplete(int requestType, Object tag) {
        // For the latest request only, this clears loading and the load-more footer so the next
        // scroll can fetch again. A stale request's completion leaves them alone, since the newer
        // request still owns them.
        switch (requestType) {
            case searchType:
            case brandType:
                if (requestTag != null && requestTag.equals(tag)) {
                    loading = false;
                    adapter.setLoadingMore(false);
                }
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending back-to-top message so it cannot touch the list after the screen is
        // destroyed.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitToMain first, so the filter panel closes and the launching tab is
        // restored before the default back handling finishes this screen.
        exitToMain();
        super.onBackPressed();
    }

    /**
     * Back to MainActivity
     **/
    private void exitToMain() {
        // An open filter panel is closed before leaving.
        if (filterPanel.isShown()) {
            filterPanel.dismiss();
        }

        // A null or empty flag skips the main screen. Otherwise MainActivity is brought to the top
        // and a tab is picked from the flag: "HomeFragment" gives tab 1, "StockFragment" gives tab
        // 2, and any other value leaves the tab as it is.
        if (!TextUtils.isEmpty(sourceFlag)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (ActivityUtils.getMainActivity() != null && sourceFlag.equals("HomeFragment")) {
                ActivityUtils.getMainActivity().switchTab(1);
            } else if (ActivityUtils.getMainActivity() != null && sourceFlag.equals("StockFragment")) {
                ActivityUtils.getMainActivity().switchTab(2);
            }
        }
    }


    /**
     * Reset sort icons to default
     **/
    private void resetSortIcons() {
        // Puts all three labels back to the default colour and shows each arrow in its idle form
        // for its remembered direction. The calling branch then highlights its own label and
        // arrow.
        popularityText.setTextColor(getResources().getColor(R.color.txt_black));
        salesText.setTextColor(getResources().getColor(R.color.txt_black));
        priceText.setTextColor(getResources().getColor(R.color.txt_black));
        if (popularityOrder == orderDesc) {
            popularityArrow.setBackgroundResource(R.drawable.sort_low);
        } else {
            popularityArrow.setBackgroundResource(R.drawable.goods_sort);
        }
        if (salesOrder == orderDesc) {
            salesArrow.setBackgroundResource(R.drawable.sort_low);
        } else {
            salesArrow.setBackgroundResource(R.drawable.goods_sort);
        }
        if (priceOrder == orderDesc) {
            priceArrow.setBackgroundResource(R.drawable.sort_low);
        } else {
            priceArrow.setBackgroundResource(R.drawable.goods_sort);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the tracing library's trace for this class once base setup has run.
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// This and the lifecycle hooks below each report their event to the tracing library by
		// class name, then call the base implementation.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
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
