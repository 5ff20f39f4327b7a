/*
 * Shows the user's often-bought goods as a paged, sortable list and lets them add a row's item to
 * the cart. initData finds the views, sets up the list and sends the first page request, and
 * initListener then wires the sort tabs, the cart button and scroll paging. Each request is tagged
 * with the current sort field plus order, and onSuccess, onFailure and onComplete act only on
 * replies carrying that tag, so replies for an abandoned sort are dropped. Parsed rows go to the
 * adapter, and adding a row to the cart updates the badge and plays a drop animation.
 */
package com.valvato.b2b.modle.home.activity;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.home.adapter.OftenBuyAdapter;
import com.valvato.b2b.modle.home.bean.GoodPriceBean;
import com.valvato.b2b.modle.home.bean.HomeOftenBuyBean;
import com.valvato.b2b.modle.home.link.ItemCallback;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的常用清单
 */
@NBSInstrumented
public class MyOftenBuyActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, ItemCallback {
    private HeadView headView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OftenBuyAdapter adapter;
    /**
     * Page numbers as last reported by the server's pagination block. Both are 0 before the first
     * reply and after reload, so the next request asks for page currentPage + 1; for example, 0
     * gives page=1.
     */
    private int currentPage, totalPage;
    /**
     * True while a list request is outstanding; it guards both loadData and the scroll pager.
     */
    private boolean loading;

    /**
     * The list request's type; onSuccess, onFailure and onComplete switch on it.
     */
    private final int requestType = 1;

    /**
     * Sort keys are sent verbatim as the sortField query parameter, and onClick compares them with
     * sortField to detect a repeat tap on the active tab.
     */
    private final String sortTime = "time";
    private final String sortSales = "sales";
    private final String sortPrice = "price";
    private String sortField = sortTime;
    /**
     * Holds either "asc" or "desc". It is kept when switching to another tab, so time ascending
     * followed by a tap on sales sorts sales ascending.
     */
    private String sortOrder = "desc";

    private TextView timeText, salesText, priceText, cartCountText;
    private View timeIndicator, salesIndicator, priceIndicator;
    private LinearLayout timeLayout, salesLayout, priceLayout;

    private ImageView cartFloat;
    private DraweeView cartImage;
    private Animation animDrop;
    /**
     * Set for the length of the drop animation, so a new add during it does not restart the
     * animation.
     */
    private boolean animating;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_often_buy;
    }

    /**
     * Views are looked up in initData instead, so nothing happens here.
     */
    @Override
    protected void initView() {
    }

    /**
     * Sort field plus order of the latest list request, for example "priceasc"; replies whose tag
     * differs are ignored.
     */
    private String requestTag = "";

    @Override
    protected void initData() {
        // The retry action on the no-data view requests the next page with the spinner shown. It
        // does nothing while a request is still marked as loading.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(getResources().getString(R.string.icon_usual));

        timeText = (TextView) findViewById(R.id.tv_orderby_time);
        salesText = (TextView) findViewById(R.id.tv_orderby_sales);
        priceText = (TextView) findViewById(R.id.tv_orderby_price);
        cartFloat = (ImageView) findViewById(R.id.add_cart_float);
        // Drawable alpha runs from 0 to 255, so 150 leaves the floating cart button's background
        // about 59% opaque.
        cartFloat.getBackground().setAlpha(150);
        cartImage = (DraweeView) findViewById(R.id.iv_addcart);
        cartCountText = (TextView) findViewById(R.id.tv_cart_count);
        timeIndicator = findViewById(R.id.v_sortby_time);
        salesIndicator = findViewById(R.id.v_sortby_sale);
        priceIndicator = findViewById(R.id.v_sortby_price);
        timeLayout = (LinearLayout) findViewById(R.id.layout_sortby_time);
        salesLayout = (LinearLayout) findViewById(R.id.layout_sortby_sales);
        priceLayout = (LinearLayout) findViewById(R.id.layout_sortby_price);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OftenBuyAdapter(context, this);
        recyclerView.setAdapter(adapter);

        // First request: currentPage is still 0 here, so it fetches page 1.
        loadData(true);

        // The badge starts from the app-wide cart count, before any add on this screen changes it.
        showCartCount(AppContext.getInstance().getCartCount());
    }

    private void loadData(boolean showLoading) {
        // Only one list request runs at a time. The flag is cleared in onComplete, and only for a
        // reply carrying the current tag, or by reload, whose request supersedes the one in flight.
        if (!loading) {
            loading = true;
            if (showLoading) {
                LoadingViewHelper.getInstance(this).showLoading();
            }
            // The tag is taken from the sort state at send time, so a later change of sort makes
            // this reply stale.
            requestTag = sortField + sortOrder;
            // With sortField price, sortOrder asc and currentPage 2, this asks for
            // index/often-buy-list?sortField=price&page=3&sortBy=asc.
            String url = "index/often-buy-list?sortField=" + sortField + "&page=" + (currentPage + 1) + "&sortBy=" + sortOrder;
            HttpUtil.getTagged(requestType, requestTag, url, this);
        }
    }

    /**
     * Counts at or below zero hide the badge, and counts above 99 are capped in the text, so 150
     * shows "99+" and 7 shows "7".
     */
    public void showCartCount(int count) {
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

    /**
     * Resets paging and empties the list before fetching page 1 with the current sort. Clearing
     * loading first lets the new request go out even while an old one is still in flight.
     */
    private void reload() {
        loading = false;
        currentPage = 0;
        totalPage = 0;
        adapter.clearItems();
        loadData(true);
    }

    /**
     * Relies on initData having run first, since every view wired here is found there.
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
                // Pages forward only when the last adapter item is visible, more pages remain and
                // no request is outstanding. With currentPage 2 and totalPage 5 this asks for page
                // 3, and once currentPage reaches totalPage scrolling stops requesting.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && currentPage < totalPage && !loading) {
                    // The adapter's loading state is turned off again in onComplete, for the
                    // matching reply only.
                    adapter.setLoading(true);
                    loadData(false);
                }
            }
        });
        timeLayout.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        cartFloat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Resources res = null;
        switch (v.getId()) {
            case R.id.layout_sortby_time:
                // A tap on the tab that is already active flips the order; a tap on another tab
                // keeps the current order and only moves the field.
                if (sortTime.equals(sortField)) {
                    if ("asc".equals(sortOrder)) {
                        sortOrder = "desc";
                    } else {
                        sortOrder = "asc";
                    }
                }
                // The active tab's indicator shows the direction, the other two indicators reset
                // to the neutral sort icon, and the active label takes the accent color.
                if ("asc".equals(sortOrder)) {
                    timeIndicator.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    timeIndicator.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortTime;
                res = getResources();
                priceText.setTextColor(res.getColor(R.color.txt_black));
                salesText.setTextColor(res.getColor(R.color.txt_black));
                timeText.setTextColor(res.getColor(R.color.colorAccent));
                priceIndicator.setBackgroundResource(R.drawable.goods_sort);
                salesIndicator.setBackgroundResource(R.drawable.goods_sort);
                // reload clears the list and requests page 1 under the new tag.
                reload();
                break;
            case R.id.layout_sortby_sales:
                // Same toggle rule as the time tab, applied to sales.
                if (sortSales.equals(sortField)) {
                    if ("asc".equals(sortOrder)) {
                        sortOrder = "desc";
                    } else {
                        sortOrder = "asc";
                    }
                }
                if ("asc".equals(sortOrder)) {
                    salesIndicator.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    salesIndicator.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortSales;
                res = getResources();
                timeText.setTextColor(res.getColor(R.color.txt_black));
                priceText.setTextColor(res.getColor(R.color.txt_black));
                salesText.setTextColor(res.getColor(R.color.colorAccent));
                timeIndicator.setBackgroundResource(R.drawable.goods_sort);
                priceIndicator.setBackgroundResource(R.drawable.goods_sort);

                reload();
                break;
            case R.id.layout_sortby_price:
                // Same toggle rule as the time tab, applied to price.
                if (sortPrice.equals(sortField)) {
                    if ("asc".equals(sortOrder)) {
                        sortOrder = "desc";
                    } else {
                        sortOrder = "asc";
                    }
                }

                if ("asc".equals(sortOrder)) {
                    priceIndicator.setBackgroundResource(R.drawable.goods_sortpricehigher);
                } else {
                    priceIndicator.setBackgroundResource(R.drawable.goods_sort_pricelower);
                }
                sortField = sortPrice;
                res = getResources();
                timeText.setTextColor(res.getColor(R.color.txt_black));
                salesText.setTextColor(res.getColor(R.color.txt_black));
                priceText.setTextColor(res.getColor(R.color.colorAccent));
                timeIndicator.setBackgroundResource(R.drawable.goods_sort);
                salesIndicator.setBackgroundResource(R.drawable.goods_sort);

                reload();
                break;
            case R.id.add_cart_float:
                // Opens the cart screen.
                IntentUtil.startActivity(this, CartActivity.class, false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one HomeOftenBuyBean per list entry and updates currentPage and totalPage from the
     * pagination block. A non-zero status, a missing data object or a parse error leaves the list
     * empty. Missing string fields become empty strings through optString, and a missing
     * goods_price leaves an empty GoodPriceBean on the row.
     */
    private void parseOftenBuyList(String jsonStr) {
        List<HomeOftenBuyBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.optInt("status");
            if (status == 0) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    JSONObject pageObject = dataObject.optJSONObject("pagination");
                    if (pageObject != null) {
                        // If pagination is absent, both page numbers keep their previous values.
                        totalPage = pageObject.optInt("totalPage");
                        currentPage = pageObject.optInt("currentPageNo");
                    }
                    JSONArray array = dataObject.optJSONArray("list");
                    if (array != null) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject itemObject = array.optJSONObject(i);
                            if (itemObject != null) {
                                String goodsId = itemObject.optString("goods_id");
                                String goodsSn = itemObject.optString("goods_sn");
                                String goodsTitle = itemObject.optString("goods_title");
                                String marketPrice = itemObject.optString("market_price");
                                String baseNum = itemObject.optString("sale_base_num");
                                String goodsUnit = itemObject.optString("goods_unit");
                                String saleChangeNum = itemObject.optString("sale_change_num");
                                String goodsImg = itemObject.optString("goods_img");
                                JSONObject goodsPriceObject = itemObject.optJSONObject("goods_price");
                                GoodPriceBean goodPriceBean = new GoodPriceBean();
                                if (goodsPriceObject != null) {
                                    String salePrice = goodsPriceObject.optString("sale_price");
                                    goodPriceBean.setPrice_type(goodsPriceObject.optString("price_type"));
                                    goodPriceBean.setSale_price(salePrice);
                                }
                                String buyNums = itemObject.optString("buy_nums");
                                String storeNum = itemObject.optString("store_num");
                                HomeOftenBuyBean oftenBuyBean = new HomeOftenBuyBean();
                                oftenBuyBean.setGoods_id(goodsId);
                                oftenBuyBean.setGoods_sn(goodsSn);
                                oftenBuyBean.setGoods_title(goodsTitle);
                                oftenBuyBean.setMarket_price(marketPrice);
                                oftenBuyBean.setSale_base_num(baseNum);
                                oftenBuyBean.setGoods_unit(goodsUnit);
                                oftenBuyBean.setGoods_img(goodsImg);
                                oftenBuyBean.setGoods_price(goodPriceBean);
                                oftenBuyBean.setBuy_nums(buyNums);
                                oftenBuyBean.setSale_change_num(saleChangeNum);
                                oftenBuyBean.setStore_num(storeNum);
                                oftenBuyBean.setDefault_mode(itemObject.optInt("default_mode"));

                                list.add(oftenBuyBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result past page 1 means the list has run out, so only the loading view is
        // hidden. On page 1, or while currentPage is still 0, the no-data view is shown instead.
        if (list.size() == 0) {
            if (currentPage > 1) {
                LoadingViewHelper.getInstance(this).hide();
            } else {
                LoadingViewHelper.getInstance(this).showNoData();
            }
        } else {
            // Page 1 replaces whatever the adapter holds; later pages are appended.
            if (currentPage <= 1) {
                adapter.clearItems();
            }
            adapter.addItems(list);
            LoadingViewHelper.getInstance(this).hide();
        }
    }

    @Override
    public void onSuccess(int requestId, Object tag, String jsonStr) {
        switch (requestId) {
            case requestType:
                // Drops replies for an older sort combination, for example a "timedesc" reply
                // arriving after a switch to "priceasc".
                if (requestTag != null && requestTag.equals(tag)) {
                    parseOftenBuyList(jsonStr);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            case requestType:
                if (requestTag != null && requestTag.equals(tag)) {
                    // Same rule as an empty parse: a failure on a later page just hides the
                    // loading view, while a failure on the first page shows no-data.
                    if (currentPage > 1) {
                        LoadingViewHelper.getInstance(this).hide();
                    } else {
                        LoadingViewHelper.getInstance(this).showNoData();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        switch (requestId) {
            case requestType:
                if (requestTag != null && requestTag.equals(tag)) {
                    // Runs for the matching tag only, so a stale reply cannot release the guard
                    // held by the newer request.
                    loading = false;
                    adapter.setLoading(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handle(Object item) {
        if (item instanceof HomeOftenBuyBean) {
            final HomeOftenBuyBean itemObject = (HomeOftenBuyBean) item;
            try {
                if (itemObject != null) {
                    // store_num arrives as a string. An empty or non-numeric value throws
                    // NumberFormatException, which the catch below prints, and nothing is added.
                    int storeCount = Integer.valueOf(itemObject.getStore_num());
                    if (storeCount > 0) {
                        // cart/add takes the goods' default mode; the server adds sale_base_num
                        // for a new line.
                        AddCartController addCartController = new AddCartController(this);
                        addCartController.addToCart(itemObject.getGoods_id(), itemObject.getDefault_mode(), new AddCartController.AddCartCallback() {
                            @Override
                            public void onModeAdded(boolean isAdded, int count) {
                                // count is the cart total passed back after the add. Only a
                                // positive total updates the badge, loads the row's image into the
                                // dropping view and starts the animation.
                                if (isAdded) {
                                    if (count <= 0) {
                                        cartCountText.setVisibility(View.GONE);
                                    } else {
                                        showCartCount(count);
                                        cartImage.setImage(itemObject.getGoods_img());
                                        startAddCartAnimation();
                                    }
                                }
                            }
                        });
                    } else {
                        // Stock of zero or less shows the sold-out toast instead of calling
                        // cart/add.
                        Toast.makeText(this, getResources().getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the animation once and attaches a listener that flags it as running and hides the
     * image when it ends. Later calls reuse the same instance.
     */
    private void startAddCartAnimation() {
        if (animDrop == null) {
            animDrop = AnimationUtils.loadAnimation(this, R.anim.anim_add_cart);
            animDrop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cartImage.setVisibility(View.GONE);
                    animating = false;
                }
            });
        }
        playAddCartAnimation();
    }

    private void playAddCartAnimation() {
        // While a drop is playing, a new add still updates the badge and swaps the image, but the
        // animation is not restarted.
        if (!animating) {
            cartImage.setVisibility(View.VISIBLE);
            cartImage.startAnimation(animDrop);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes the screen directly and returns true so the event is consumed; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        // Detaching the adapter on destroy makes the RecyclerView let go of it and of the views it
        // holds.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }
}
