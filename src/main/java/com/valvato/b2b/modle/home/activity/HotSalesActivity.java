/*
 * Shows a paged, vertical list of hot-selling goods fetched from index/hot-recommend, loads the
 * next page when the last row is reached, and lets an item be added to the cart with an animation
 * and an updated badge. initData binds the views and the no-data retry, sends the first request
 * and fills the badge; initListener then wires back navigation, the scroll trigger and the cart
 * button. Requests report through onSuccess, onFailure and onComplete, which share the loading
 * flag and the page counters currentPage and totalPages with the scroll listener. Item taps from
 * the adapter arrive in handle, which sends the add-to-cart call and, on success, plays the
 * animation.
 */
package com.valvato.b2b.modle.home.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.home.adapter.HotRecommandAdapter;
import com.valvato.b2b.modle.home.bean.GoodPriceBean;
import com.valvato.b2b.modle.home.bean.HotRecommandBean;
import com.valvato.b2b.modle.home.link.ItemCallback;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热卖清单实现类
 */
@NBSInstrumented
public class HotSalesActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, ItemCallback {
    private final int initialPage = 1;
    private HeadView headView;
    private RecyclerView recyclerView;
    private HotRecommandAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Total page count from the last parsed pagination block; it stays 0 until a page is parsed,
     * so the scroll listener requests no further page before then.
     */
    private int totalPages;
    /**
     * Page number the server last reported as currentPageNo; 0 means no page has been parsed yet,
     * which onFailure uses to choose between hiding the loading view and showing the no-data view.
     */
    private int currentPage;
    /**
     * Set by loadData and cleared only in onComplete for action 1, so at most one list request is
     * pending at a time; until onComplete runs, no other page can be requested.
     */
    private boolean loading;
    private ImageView cartFloatView;
    private DraweeView cartImageView;
    private TextView cartCountView;
    /**
     * True from animation start to animation end; playCartAnimation does nothing while it is set,
     * so quick repeated adds do not restart a run halfway.
     */
    private boolean animating;
    private Animation addCartAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_sales;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A tap on the no-data view retries the list with the full-screen loading view shown.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(getResources().getString(R.string.icon_hotter));
        cartFloatView = (ImageView) findViewById(R.id.add_cart_float);
        // An alpha of 150 out of 255 leaves the cart button background about 59% opaque.
        cartFloatView.getBackground().setAlpha(150);
        cartImageView = (DraweeView) findViewById(R.id.iv_addcart);
        cartCountView = (TextView) findViewById(R.id.tv_cart_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotRecommandAdapter(context, this);
        recyclerView.setAdapter(adapter);
        // The first request runs with the loading view shown; the badge is then filled from the
        // count held by AppContext.
        loadData(true);
        updateCartCount(AppContext.getInstance().getCartCount());
    }

    /**
     * 更新购物车数量
     */
    public void updateCartCount(int count) {
        // Zero or a negative count hides the badge; 1 to 99 shows the number, e.g. 42 shows "42",
        // while 150 shows "99+".
        if (count <= 0) {
            cartCountView.setVisibility(View.GONE);
        } else {
            cartCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                cartCountView.setText("99+");
            } else {
                cartCountView.setText(count + "");
            }
        }
    }

    private void loadData(boolean showLoadingView) {
        // Calls made while a request is pending are ignored, including taps on the retry view
        // during a load.
        if (!loading) {
            loading = true;
            if (showLoadingView) {
                LoadingViewHelper.getInstance(this).showLoading();
            }
            // Action code 1 links this request to case 1 in onSuccess, onFailure and onComplete.
            // currentPage starts at 0, so the first call asks for page 1. A retry after a failed
            // first page asks for page 1 again, because currentPage is left unchanged.
            HttpUtil.get(1, "index/hot-recommend?page=" + (currentPage + 1), this);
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
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change. With 10 rows the last index is 9; when that
                // row is visible and currentPage < totalPages, e.g. 1 < 3, the next page (2) is
                // requested.
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (lastVisible == adapter.getItemCount() - 1 && currentPage < totalPages) {
                    if (!loading) {
                        // Later pages turn on the adapter's load-more state instead of the
                        // full-screen loading view; onComplete turns it off.
                        adapter.setLoadingMore(true);
                        loadData(false);
                    }
                }
            }
        });
        cartFloatView.setOnClickListener(this);
    }

    /**
     * Turns one response into beans, setting totalPages and currentPage from pagination before the
     * list is read, so the clear check below sees the page just received. Only status 0 is used;
     * any other status leaves the result empty. Missing fields become empty strings through
     * optString, and entries that are not objects are skipped.
     */
    private void parseHotRecommend(String data) {
        List<HotRecommandBean> hotRecommandBeans = new ArrayList<>();
        try {
            String goods_id;
            String goods_sn;
            String goods_title;
            String market_price;
            String goods_unit;
            String goods_img;
            GoodPriceBean goodPriceBean;
            String sold_nums;
            String store_num;
            HotRecommandBean hotRecommandBean;
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.optInt("status");
            if (status == 0) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject pagination = dataObj.optJSONObject("pagination");
                    if (pagination != null) {
                        // Absent keys give 0 through optInt, and a totalPage of 0 stops further
                        // paging.
                        totalPages = pagination.optInt("totalPage");
                        currentPage = pagination.optInt("currentPageNo");
                    }
                    JSONArray jsonArray = dataObj.optJSONArray("list");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject objectAt = jsonArray.optJSONObject(i);
                            if (objectAt != null) {
                                goods_id = objectAt.optString("goods_id");
                                goods_sn = objectAt.optString("goods_sn");
                                goods_title = objectAt.optString("goods_title");
                                market_price = objectAt.optString("market_price");
                                String salebasenum = objectAt.optString("sale_base_num");
                                goods_unit = objectAt.optString("goods_unit");
                                goods_img = objectAt.optString("goods_img");
                                JSONObject goodsPriceObj = objectAt.optJSONObject("goods_price");
                                // Every item gets a price bean, even when goods_price is missing;
                                // its fields are then left unset.
                                goodPriceBean = new GoodPriceBean();
                                if (goodsPriceObj != null) {
                                    String price_type = goodsPriceObj.optString("price_type");
                                    String sale_price = goodsPriceObj.optString("sale_price");
                                    goodPriceBean.setPrice_type(price_type);
                                    goodPriceBean.setSale_price(sale_price);
                                }
                                sold_nums = objectAt.optString("sold_nums");
                                store_num = objectAt.optString("store_num");
                                hotRecommandBean = new HotRecommandBean();
                                hotRecommandBean.setGoods_id(goods_id);
                                hotRecommandBean.setGoods_sn(goods_sn);
                                hotRecommandBean.setGoods_title(goods_title);
                                hotRecommandBean.setMarket_price(market_price);
                                hotRecommandBean.setSale_base_num(salebasenum);
                                hotRecommandBean.setGoods_unit(goods_unit);
                                hotRecommandBean.setGoods_img(goods_img);
                                hotRecommandBean.setGoods_price(goodPriceBean);
                                hotRecommandBean.setSold_nums(sold_nums);
                                hotRecommandBean.setStore_num(store_num);
                                // default_mode is kept as an int and is later passed as the mode
                                // to AddCartController.
                                hotRecommandBean.setDefault_mode(objectAt.optInt("default_mode"));
                                hotRecommandBeans.add(hotRecommandBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error or a missing list also ends up here with an empty result. Items already
        // shown are kept. With none shown the no-data view is shown, and clicking it reloads.
        if (hotRecommandBeans.size() == 0) {
            // The threshold is greater than 1, not 0, so a list holding a single row is treated
            // like an empty one and gets the no-data view.
            if (adapter.getItemCount() > 1) {
                LoadingViewHelper.getInstance(this).hide();
            } else {
                LoadingViewHelper.getInstance(this).showNoData();
            }
        } else {
            // A currentPage of 0 or 1 replaces the list, so a reload from the retry view does not
            // duplicate rows; higher pages are appended.
            if (currentPage <= 1) {
                adapter.clearItems();
            }
            adapter.addItems(hotRecommandBeans);
            LoadingViewHelper.getInstance(this).hide();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_cart_float:
                // Only the floating cart button is handled; it opens the cart screen.
                IntentUtil.startActivity(HotSalesActivity.this, CartActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int action, Object object, String response) {
        // Only action 1, the list request sent by loadData, is handled here.
        switch (action) {
            case 1:
                parseHotRecommend(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int action, Object tag) {
        switch (action) {
            case 1:
                // After at least one page has been parsed, a failed next page only hides the
                // loading view and keeps the list; a failed first load shows the no-data view,
                // whose tap asks for page 1 again.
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
    public void onComplete(int action, Object tag) {
        switch (action) {
            case 1:
                // Clearing the flag here, rather than in onSuccess or onFailure, lets the next
                // request go out after either outcome; the adapter's load-more state is cleared as
                // well.
                loading = false;
                adapter.setLoadingMore(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes the screen directly and consumes the event; other keys go to
            // the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Detaching the adapter on destroy removes the list rows from the RecyclerView.
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void handle(Object object) {
        if (object instanceof HotRecommandBean) {
            final HotRecommandBean hotRecommandBean = (HotRecommandBean) object;
            if (hotRecommandBean != null) {
                try {
                    // store_num arrives as a string; an empty or non-numeric value throws
                    // NumberFormatException, which the catch below takes, so such an item is not
                    // added.
                    int store_num = Integer.valueOf(hotRecommandBean.getStore_num());
                    if (store_num > 0) {
                        // cart/add takes the goods' default mode; the server adds the minimum
                        // wholesale quantity (sale_base_num) for a new line. Items with no stock
                        // are never added.
                        new AddCartController(this).addToCart(hotRecommandBean.getGoods_id(), hotRecommandBean.getDefault_mode(), new AddCartController.AddCartCallback() {
                            @Override
                            public void onModeAdded(boolean success, int total) {
                                if (success) {
                                    // A success with a total of 0 or less hides the badge and
                                    // skips the animation; otherwise the badge shows the new total
                                    // and the goods image is loaded into the animated view before
                                    // it plays.
                                    if (total <= 0) {
                                        cartCountView.setVisibility(View.GONE);
                                    } else {
                                        updateCartCount(total);
                                        cartImageView.setImage(hotRecommandBean.getGoods_img());
                                        startAddCartAnimation();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startAddCartAnimation() {
        // The animation and its listener are created once, on the first successful add, and reused
        // after that.
        if (addCartAnimation == null) {
            addCartAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_add_cart);
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The image is hidden after each run; playCartAnimation makes it visible again
                    // before the next one.
                    cartImageView.setVisibility(View.GONE);
                    animating = false;
                }
            };
            addCartAnimation.setAnimationListener(animationListener);
        }
        playCartAnimation();
    }

    /**
     * 执行添加购物车动画
     */
    private void playCartAnimation() {
        // While a run is in progress this call does nothing, though handle has already put the
        // newest item's image into the view.
        if (!animating) {
            cartImageView.setVisibility(View.VISIBLE);
            cartImageView.startAnimation(addCartAnimation);
        }
    }
}
