/*
 * Shows the outcome of a completed payment for one order, with links to the order's details or to
 * buy it again. initView reads the orderId and orderSn extras that PayMethodActivity sends;
 * initData binds the views and shows the order number. Buying again posts order/re-buy, and
 * onSuccess passes the response to handleReBuyResult, which either opens the cart or shows a
 * message.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付结果界面
 */
@NBSInstrumented
public class PayResultActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView;
    private TextView orderSnView;
    private TextView orderDetailsView;
    private TextView buyAgainView;
    private String orderId;
    private String orderSn;
    private ImageView iconView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView() {
        // These keys match the extras PayMethodActivity.handlePayResult puts; a missing one stays
        // null.
        orderId = getIntent().getStringExtra("orderId");
        orderSn = getIntent().getStringExtra("orderSn");
    }

    @Override
    protected void initData() {
        headView = (HeadView) findViewById(R.id.view_title);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Back only closes this screen, because PayMethodActivity already finished itself
                // before opening it.
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The title always reads as success, since this screen is opened only on the success path.
        headView.setTextCenter(R.string.pay_success);
        orderSnView = (TextView) findViewById(R.id.tv_order_sn);
        orderDetailsView = (TextView) findViewById(R.id.tv_order_details);
        buyAgainView = (TextView) findViewById(R.id.tv_buy_again);
        iconView = (ImageView) findViewById(R.id.iv_icon);

        // The order number is appended after the label string; a null orderSn would show as text.
        orderSnView.setText(getString(R.string.your_order_sn) + orderSn);
    }

    @Override
    protected void initListener() {
        orderDetailsView.setOnClickListener(this);
        buyAgainView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Viewing details finishes this screen first, so back from the details page does not
        // return here.
        switch (v.getId()) {
            case R.id.tv_buy_again: // 再次购买
                reBuy();
                break;
            case R.id.tv_order_details: // 查看订单详情
                finish();
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Tags the re-buy request so the shared callbacks can recognise it.
     */
    private final int reBuyRequestType = 1;

    /**
     * Shows a progress dialog that onComplete dismisses. The server is sent the order id, not the
     * order number.
     */
    private void reBuy() {
        ProgressHelper.showMessageRes(this, R.string.loading, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        HttpUtil.postWithParams(reBuyRequestType, "order/re-buy", params, this);
    }

    private void handleReBuyResult(String response) {
        // Starts at -1 so a response that fails to parse falls through to the error toast.
        int status = -1;
        String msg = null;

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            status = jsonObject.optInt("status", -1);
            // optString gives an empty string when msg is absent, and the checks below then use a
            // built-in message.
            msg = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 0 means the order's goods went to the cart, so this screen is replaced by the
        // cart.
        if (status == 0) { // 跳到购物车
            finish();
            startActivity(new Intent(PayResultActivity.this, CartActivity.class));
        } else if (status == 2) { // 购物车已满
            finish();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.add_cart_full) : msg, Toast.LENGTH_LONG).show();
            // For status 2 (cart full), open goods and cart screens are closed before a fresh cart
            // screen is started.
            ActivityUtils.finishGoodsAndCartActivities();
            startActivity(new Intent(PayResultActivity.this, CartActivity.class));
        } else {
            // Any other status keeps this screen open and shows the server's message or a generic
            // failure.
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int requestId, Object target, String response) {
        switch (requestId) {
            case reBuyRequestType:
                handleReBuyResult(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object target) {
        switch (requestId) {
            case reBuyRequestType:
                // A network failure only shows a toast; the progress dialog is closed in
                // onComplete.
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object target) {
        switch (requestId) {
            case reBuyRequestType:
                ProgressHelper.dismiss();
                break;
        }
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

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
