/*
 * Shows the coupons passed in the intent extra "coupon_list" as a JSON string in a vertical list.
 * initView stores the string, and initData builds the header, the list and the loading overlay and
 * then starts a load. loadCoupons parses the string on a worker thread and posts the list to the
 * handler, which runs on the main thread and picks the content, empty or error state. A parse
 * failure bypasses the handler and shows the error state through runOnUiThread; its reload button
 * runs the same parse again.
 */
package com.valvato.b2b.modle.cart.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.adapter.CouponAdapter;
import com.valvato.b2b.modle.cart.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券使用列表
 */
public class ConfirmOrderCouponActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private CouponAdapter adapter;
    private HeadView headView;
    /**
     * Raw JSON array text from the intent, null when the extra is absent; loadCoupons parses it
     * again on every load, so it must be set before initData starts loading.
     */
    private String couponJson;
    /**
     * Message.what value for a finished parse; the handler ignores any other value.
     */
    private final int MSG_LOAD_COUPONS = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_coupon;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            couponJson = getIntent().getStringExtra("coupon_list");
        }
    }

    @Override
    protected void initData() {
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(R.string.confirm_youhuijuan_unuse);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new CouponAdapter(this);
        recyclerView.setAdapter(adapter);
        //加载loading
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), null);
        // Runs after the loading view is bound, because loadData shows the loading state through
        // that bound view before parsing starts.
        loadData(true);
    }

    private void loadCoupons() {
        // Parsing runs off the main thread; views change only later, through the handler or
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CouponBean> list = new ArrayList<>();
                    // A string that JSONArray cannot parse throws here and lands in the catch
                    // below, so the error state shows instead of an empty list.
                    JSONArray jsonArray = new JSONArray(couponJson);
                    Message message = new Message();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CouponBean couponBean = new CouponBean();
                            // The cast throws for an element that is not an object, which also
                            // ends in the catch and discards the coupons parsed so far.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            if (jsonObject != null) {
                                couponBean.setId(jsonObject.optString("id"));
                                couponBean.setCode(jsonObject.optString("code"));
                                couponBean.setGet_time(jsonObject.optString("get_time"));
                                couponBean.setUse_time(jsonObject.optString("use_time"));
                                couponBean.setName(jsonObject.optString("name"));
                                couponBean.setSummary(jsonObject.optString("summary"));
                                couponBean.setCode_description(jsonObject.optString("description"));
                                couponBean.setAmount_limit(jsonObject.optString("amount_limit"));
                                // optString gives an empty string for a missing key; minus_amount
                                // and status fall back to 0 when absent or not numeric.
                                couponBean.setMinus_amount(jsonObject.optDouble("minus_amount", 0));
                                couponBean.setStart_time(jsonObject.optString("start_time"));
                                couponBean.setEnd_time(jsonObject.optString("end_time"));
                                couponBean.setDistribution(jsonObject.optString("distribution"));
                                couponBean.setFlag(jsonObject.optInt("status"));
                                list.add(couponBean);
                            }
                        }
                        message.obj = list;
                        message.what = MSG_LOAD_COUPONS;
                    }
                    // sendMessage passes the list to the handler's thread, so the adapter and
                    // views are updated on the main thread.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Error views must change on the main thread, so showError is posted here
                    // instead of being called from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void initListener() {
    }

    /**
     * 加载数据
     */
    private void loadData(boolean showLoading) {
        // Retry from the error view also passes true, so the spinner shows before each load.
        if (showLoading) showLoading();
        loadCoupons();
    }

    private void showLoading() {
        LoadingViewHelper.getInstance(this).showLoading();
    }

    private void showError() {
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTip(getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(getString(R.string.reload));
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void showEmpty() {
        LoadingViewHelper.getInstance(this).showNoData();
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.no_coupon_ic);
        LoadingViewHelper.getInstance(this).setNoDataTip(getString(R.string.no_coupon));
        LoadingViewHelper.getInstance(this).hideRefreshButton();
    }

    private void showContent() {
        LoadingViewHelper.getInstance(this).hide();
    }

    //处理优惠券解析结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created during field initialisation on the main thread, so it runs on
            // the main looper. Example: a parsed array of three coupons goes to addCoupons and
            // hides the overlay, while [] gives the empty state with no reload button.
            switch (msg.what) {
                case MSG_LOAD_COUPONS:
                    // Unchecked cast that relies on loadCoupons putting a List<CouponBean> in obj.
                    List<CouponBean> list = (List<CouponBean>) msg.obj;
                    if (list != null) {
                        if (list.size() > 0) {
                            adapter.addCoupons(list);
                            showContent();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showError();
                    }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops messages still queued, so handleMessage does not update the list after the
        // activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
