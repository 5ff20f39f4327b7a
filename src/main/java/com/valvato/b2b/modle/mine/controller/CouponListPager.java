/*
 * Shows one status tab of the user's coupons as a vertical list, loads it page by page from
 * coupon/list, and turns a tap into a coupon/get exchange. Every reply arrives through the
 * HttpUtil callbacks and is routed by request code: listType (1) goes to parseCouponList and 2
 * goes to handleExchangeResult. currentPage, totalPage and loading are shared by the scroll
 * listener, loadPage, parseCouponList and the callbacks, and reload resets them. On a successful
 * exchange the tapped coupon's amount is returned to the hosting activity as its result, and the
 * activity finishes.
 */
package com.valvato.b2b.modle.mine.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.bean.CouponBean;
import com.valvato.b2b.modle.mine.activity.CouponListActivity;
import com.valvato.b2b.modle.mine.adapter.CouponAdapter;
import com.valvato.b2b.modle.mine.listener.RecyclerItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class CouponListPager implements HttpUtil.ResponseCallback {

    private View rootView;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    /**
     * Because this is a final int with a constant initializer, it can serve both as the request
     * code and as the switch label in the callbacks.
     */
    private final int listType = 1;
    /**
     * Tab index. Tab 0 asks the server for status 7 and any other tab n asks for n+1, so tab 1
     * sends status=2 and tab 2 sends status=3.
     */
    private int status;
    private int currentPage = 0;
    private int totalPage = 0;
    private boolean loading;

    private CouponListActivity activity;

    /**
     * Filled from total_status7, total_status2 and total_status3 on each list reply, then pushed
     * to the activity as its unused, used and lost counts.
     */
    int countStatus7 = 0;
    int countStatus2 = 0;
    int countStatus3 = 0;

    private final int spanCount = 2;
    /**
     * Set on tap before the exchange request is sent, and read when the reply arrives. A second
     * tap before then overwrites it.
     */
    private double minusAmount = 0.0;// 优惠券金额

    public CouponListPager(final CouponListActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.item_order_pager, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CouponAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current coupon list. Coupons with an empty
                // code are ignored, so tapping them sends no request.
                CouponBean couponBean = adapter.getCoupons().get(position);
                if(couponBean != null && !TextUtils.isEmpty(couponBean.getCode())){
                    minusAmount = couponBean.getMinus_amount();
                    requestExchange(couponBean.getCode());
                }
            }

        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on any scroll-state change once the last item is visible, more pages
                // remain and no load is running. For example, currentPage 2 and totalPage 3 loads
                // page 3.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && currentPage < totalPage && !loading) {
                    adapter.setHasMore(true);
                    loadPage(false);
                }
            }
        });

        LoadingViewHelper.getInstance(this).bind(rootView.findViewById(R.id.include_nodatafound), null);
    }

    private void requestExchange(final String code) {
        // Request code 2 routes the reply to handleExchangeResult through onSuccess and
        // onFailure.
        HttpUtil.get(2, "coupon/get?code=" + code, this);
    }


    public View getView() {
        return rootView;
    }

    /**
     * Fetches only while the adapter is empty, so returning to a tab that already has coupons does
     * not request them again.
     */
    public void setStatus(int status) {
        this.status = status;
        if (adapter.getItemCount() == 0) {
            loadPage(true);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * The counters are zeroed before clearing so that loadPage's guard passes and page 1 is
     * requested again.
     */
    public void reload() {
        currentPage = 0;
        totalPage = 0;
        loading = false;
        adapter.clearCoupons();
        loadPage(true);
    }

    private void loadPage(boolean isFirstLoading) {
        // Right after reload both counters are 0, so the guard passes and the first page loads.
        if (currentPage > totalPage) return;
        loading = true;
        if (isFirstLoading) {
            showLoading();
        }
        // Requests page currentPage + 1: with status 0 and currentPage 0 the URL ends in
        // "?status=7&page=1".
        HttpUtil.get(listType,
                "coupon/list" + (status == 0 ? "?status=7" + "&page=" + (currentPage + 1) : "?status=" + (status + 1) + "&page=" + (currentPage + 1)),
                this);
    }


    private void showLoading() {
        LoadingViewHelper.getInstance(this).showLoading();
    }

    /**
     * Sets up an error state whose refresh button retries with a first-page load, which shows the
     * loading view again.
     */
    private void showLoadError() {
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTip(activity.getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(activity.getString(R.string.reload));
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadPage(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    /**
     * Unlike the error state, there is no refresh button here, because an empty list is a valid
     * answer.
     */
    private void showNoCoupon() {
        LoadingViewHelper.getInstance(this).showNoData();
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.no_coupon_ic);
        LoadingViewHelper.getInstance(this).setNoDataTip(activity.getString(R.string.no_coupon));
        LoadingViewHelper.getInstance(this).hideRefreshButton();
    }

    private void hideStateView() {
        LoadingViewHelper.getInstance(this).hide();
    }

    /**
     * The local status shadows the tab field and holds the server's result code. The page counters
     * and totals are overwritten before that code is checked, so even an error reply updates them.
     */
    private void parseCouponList(String result) {
        ArrayList<CouponBean> couponList = new ArrayList<>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            int status = jsonObject.optInt("status");
            JSONObject jsonobjectData = jsonObject.optJSONObject("data");
            totalPage = jsonobjectData.optInt("totalPage");
            currentPage = jsonobjectData.optInt("currentPageNo");
            countStatus7 = jsonobjectData.optInt("total_status7");
            countStatus2 = jsonobjectData.optInt("total_status2");
            countStatus3 = jsonobjectData.optInt("total_status3");
            JSONArray arrayData = jsonobjectData.optJSONArray("list");
            // On an error code the method returns before the counts are pushed to the activity, so
            // the activity keeps its earlier counts.
            if (status != 0) {
                showLoadError();
                return;
            }
            if (arrayData != null) {
                for (int i = 0; i < arrayData.length(); i++) {
                    // An exception anywhere in the try, such as a missing data object or a
                    // non-object entry, is caught. The coupons parsed before it are still shown
                    // below.
                    JSONObject jsonObjectCoupon = (JSONObject) arrayData.get(i);
                    CouponBean couponBean = new CouponBean();
                    couponBean.setId(jsonObjectCoupon.optString("id"));
                    couponBean.setCode(jsonObjectCoupon.optString("code"));
                    couponBean.setGet_time(jsonObjectCoupon.optString("get_time"));
                    couponBean.setUse_time(jsonObjectCoupon.optString("use_time"));
                    couponBean.setName(jsonObjectCoupon.optString("name"));
                    couponBean.setSummary(jsonObjectCoupon.optString("summary"));
                    couponBean.setCode_description(jsonObjectCoupon.optString("description"));
                    couponBean.setAmount_limit(jsonObjectCoupon.optString("amount_limit"));
                    couponBean.setMinus_amount(jsonObjectCoupon.optDouble("minus_amount", 0.0));
                    couponBean.setStart_time(jsonObjectCoupon.optString("start_time"));
                    couponBean.setEnd_time(jsonObjectCoupon.optString("end_time"));
                    couponBean.setDistribution(jsonObjectCoupon.optString("distribution"));
                    couponBean.setFlag(jsonObjectCoupon.optInt("status"));
                    couponList.add(couponBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page 1 (or 0) replaces the list and later pages append to it. For example, currentPageNo
        // 1 with 5 coupons clears the list and then adds all 5.
        if (couponList.size() > 0) {
            if (currentPage <= 1) {
                adapter.clearCoupons();
            }
            adapter.addCoupons(couponList);
            hideStateView();
        } else {
            // An empty later page keeps the coupons already shown, and only an empty first page
            // shows the no-coupon view.
            if (currentPage > 1) {
                hideStateView();
            } else {
                showNoCoupon();
            }
        }
        activity.setUnuseCount(countStatus7);
        activity.setUseCount(countStatus2);
        activity.setLoseCount(countStatus3);
    }


    /**
     * Status 0 counts as success: any server message is shown, the amount saved at tap time goes
     * back in the result under "couponAmount", and the activity closes.
     */
    private void handleExchangeResult(String result) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("msg");
            if (status == 0) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
                }

                Intent intent = new Intent(this.activity, ConfirmOrderActivity.class);
                intent.putExtra("couponAmount", minusAmount);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();

            } else {
                // Falls back to the generic exchange-failure text when the server sends no
                // message.
                Toast.makeText(this.activity, TextUtils.isEmpty(msg) ? this.activity.getResources().getString(R.string.error_coupun_duihuan) : msg, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A reply that can't be parsed shows a request-failed toast instead of closing the
            // activity.
            Toast.makeText(this.activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response, String result) {
        switch (requestCode) {
            case listType:
                parseCouponList(result);
                break;
            case 2:
                handleExchangeResult(result);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        switch (requestCode) {
            case listType:
                // Only a failure before any page has loaded shows the error view. A failure on a
                // later page leaves the shown coupons in place.
                if (currentPage < 1) {
                    showLoadError();
                }
                break;
            case 2:
                Toast.makeText(activity, activity.getResources().getString(R.string.error_coupun_duihuan), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestCode, Object response) {
        // Clearing loading here lets the scroll listener start the next page. Exchange requests
        // (code 2) change no paging state.
        switch (requestCode) {
            case listType:
                loading = false;
                adapter.setHasMore(false);
                break;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
