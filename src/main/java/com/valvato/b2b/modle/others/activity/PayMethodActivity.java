/*
 * Lets the buyer pick how to pay for one order, asks the server for payment data, and hands that
 * data to the SDK for the chosen channel. initView reads the order extras; initData binds the
 * views and loads the payment detail. Each response reaches onSuccess, and the request id routes
 * it to parsePaymentDetail or handlePayConfirm. The detail response fills payConfig and the
 * channel id fields, and those decide which rows show and which branch a confirm takes. Every
 * channel reports back through handlePayResult, which on success replaces this screen with
 * PayResultActivity.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.pay.PayManager;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.others.bean.FilterSearchBean;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.wxapi.WxPayManager;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dorrafen.superpayment.SuperPaymentPlugin;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 选择支付方式界面
 */
@NBSInstrumented
public class PayMethodActivity extends BaseActivity implements View.OnClickListener, PayManager.PayCallback, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView; // 标题栏
    private TextView totalPriceView; // 订单总价格
    private View wxLayout, aliLayout, bankLayout, globalAliLayout; // 微信、支付宝、银行卡布局
    private View payButton; // 支付按钮
    private CheckBox aliCheckBox, wxCheckBox, bankCheckBox, globalAliCheckBox; // 支付方式选择框

    private String orderSn; // 订单编号
    private String selectedPayMethod; // 选择的支付方式
    private String orderId; // 订单id
    private boolean backToOrderDetails; // 往哪里返回
    private String modeId;

    /**
     * Default channel ids. parsePaymentDetail overwrites each one with the server's payId when
     * that channel is present, so clicks and handlePayConfirm compare against the server's values.
     */
    private String aliPayId = "aliPay";
    private String wxPayId = "wxpay";
    private String yijiPayId = "yijiPay";
    private String globalAliPayId = "globalAliPay";
    /**
     * Holds the amount and the four channel options from the last detail load. Each option is set
     * only when its JSON object was present.
     */
    private FilterSearchBean payConfig;

    /**
     * onActivityResult reads the bank-card plugin's result under this request code.
     */
    private final int yijiRequestCode = 1;

    // =========================== 倒计时 ===========================
    private TextView countDownView;
    /**
     * Seconds left to pay, from orderInfo.remain_time. startCountdown turns it into milliseconds.
     */
    private long remainTime;
    private CountDownTimer countDownTimer;
    private View timeLayout;
    // =========================== 倒计时 ===========================


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    protected void initView() {
        // Each extra stays null (or false) when the launcher omits it. orderSn is the key for both
        // server requests.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("order_id");
            orderSn = getIntent().getStringExtra("order_sn");
            backToOrderDetails = getIntent().getBooleanExtra("backToOrderDetails", false);
            modeId = getIntent().getStringExtra("mode_id");
        }
    }

    @Override
    protected void initData() {
        // The retry action on the no-data view reloads the payment detail.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadPaymentDetail();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                goBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView.setTextCenter(R.string.chose_pay_method);

        countDownView = (TextView) findViewById(R.id.timeline_order_tv);
        timeLayout = findViewById(R.id.layout_time);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        aliLayout = findViewById(R.id.layout_ali);
        wxLayout = findViewById(R.id.layout_wx);
        bankLayout = findViewById(R.id.layout_bank);
        globalAliLayout = findViewById(R.id.layout_inter_zhifubao);
        payButton = findViewById(R.id.btn_pay);
        aliCheckBox = (CheckBox) findViewById(R.id.cb_ali);
        wxCheckBox = (CheckBox) findViewById(R.id.cb_wx);
        bankCheckBox = (CheckBox) findViewById(R.id.cb_bank);
        globalAliCheckBox = (CheckBox) findViewById(R.id.cb_inter_zhifubao);
        // Runs only after every view is bound, because parsePaymentDetail writes to the price,
        // timer and channel rows.
        loadPaymentDetail();
    }

    @Override
    protected void initListener() {
        // Tapping a whole row selects that channel; the check boxes themselves get no listener.
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        globalAliLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    /**
     * Builds a timer for remainTime seconds that ticks every 500 ms. For example, remain_time 90
     * gives a 90000 ms timer. The time row becomes visible on the first tick and is hidden at
     * finish.
     */
    private void startCountdown() {
        countDownTimer = new CountDownTimer(remainTime * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only elements 1 to 3 are shown, joined by colons. A null split falls back to all
                // "00" so the label never shows null.
                String timeArray[] = CommonUtils.splitDuration(millisUntilFinished);
                if(timeArray == null) {
                    timeArray = new String[]{"00", "00", "00", "00"};
                }
                timeLayout.setVisibility(View.VISIBLE);
                countDownView.setText(timeArray[1] + ":" + timeArray[2] + ":" + timeArray[3]);
            }

            @Override
            public void onFinish() {
                timeLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Cancels any running timer and hides the time row; it is used when the server's remaining
     * time is negative.
     */
    private void stopCountdown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each channel case stores that channel's current id and checks only its own box, which
        // keeps exactly one box checked. The pay button case submits whatever was last selected.
        switch (v.getId()) {
            case R.id.layout_ali:
                selectedPayMethod = aliPayId;
                aliCheckBox.setChecked(true);
                wxCheckBox.setChecked(false);
                bankCheckBox.setChecked(false);
                globalAliCheckBox.setChecked(false);
                break;
            case R.id.layout_wx:
                selectedPayMethod = wxPayId;
                aliCheckBox.setChecked(false);
                wxCheckBox.setChecked(true);
                bankCheckBox.setChecked(false);
                globalAliCheckBox.setChecked(false);
                break;
            case R.id.layout_bank:
                selectedPayMethod = yijiPayId;
                aliCheckBox.setChecked(false);
                wxCheckBox.setChecked(false);
                bankCheckBox.setChecked(true);
                globalAliCheckBox.setChecked(false);
                break;
            case R.id.layout_inter_zhifubao:
                selectedPayMethod = globalAliPayId;
                globalAliCheckBox.setChecked(true);
                aliCheckBox.setChecked(false);
                wxCheckBox.setChecked(false);
                bankCheckBox.setChecked(false);
                break;
            case R.id.btn_pay: // 立即支付
                submitPayment();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * These request ids let the shared callbacks tell a detail load from a confirm. As constant
     * finals they can serve as case labels.
     */
    private final int detailRequestType = 2, confirmRequestType = 3;

    /**
     * Shows the loading state; parsePaymentDetail or onFailure later replaces it with content or
     * the no-data view.
     */
    private void loadPaymentDetail() {
        LoadingViewHelper.getInstance(this).showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderSn", orderSn);
        HttpUtil.postWithBasePath(detailRequestType, ApiUrls.androidUrl, "payment/detail", params, this);
    }

    private void submitPayment() {
        // Nothing is selected until a row is tapped, so paying without a choice only shows a hint.
        if (TextUtils.isEmpty(selectedPayMethod)) {
            Toast.makeText(this, R.string.chose_pay_method_tip, Toast.LENGTH_SHORT).show();
        } else {
            // 支付请求
            ProgressHelper.showMessageRes(this, R.string.loading, true);
            HashMap<String, Object> params = new HashMap<>();
            params.put("orderSn", orderSn);
            params.put("payId", selectedPayMethod);
            // The progress dialog shown above is dismissed in onComplete for this request id.
            HttpUtil.postWithBasePath(confirmRequestType, ApiUrls.androidUrl, "payment/confirm", params, this);
        }
    }

    /**
     * On success this screen is finished before the result screen starts, so back from the result
     * screen skips it. The extra keys "orderId" and "orderSn" are the ones
     * PayResultActivity.initView reads.
     */
    private void handlePayResult(boolean isSuccess) {
        if (isSuccess) {
            finish();
            Intent intent = new Intent(PayMethodActivity.this, PayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderSn", orderSn);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result from the Alipay-style PayManager flow; only the success flag is used.
     */
    @Override
    public void onPayResult(boolean isSuccess, String orderInfo, String payId, double orderAmount, String payType) {
        handlePayResult(isSuccess);
    }


    /**
     * A fresh payConfig on each call drops options from an earlier load.
     */
    private void parsePaymentDetail(String response) {
        payConfig = new FilterSearchBean();

        // Only status 0 with a data object fills payConfig. If orderInfo or paymentList is
        // missing, the exception is thrown before any option is set and is caught below, so the
        // no-data view shows.
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            if (jsonObject != null) {
                int status = jsonObject.optInt("status");
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (status == 0) {
                    if (dataObj != null) {
                        JSONObject orderInfoObj = dataObj.optJSONObject("orderInfo");
                        JSONObject paymentListObj = dataObj.optJSONObject("paymentList");
                        JSONObject weichatObj = paymentListObj.optJSONObject("wxPay");
                        JSONObject alipayObj = paymentListObj.optJSONObject("aliPay");
                        JSONObject yijifuObj = paymentListObj.optJSONObject("yijifu");
                        JSONObject globalAliObj = paymentListObj.optJSONObject("globalAliPay");
                        payConfig.setAmount(orderInfoObj.optDouble("order_amount", 0));
                        // optLong gives 0 when the field is absent. The countdown then runs a
                        // zero-length timer that ends with the row hidden.
                        remainTime = orderInfoObj.optLong("remain_time");

                        if (weichatObj != null) {
                            // A channel counts as usable only when "useable" is exactly 1. Its
                            // payId becomes the option label.
                            boolean isUseable = weichatObj.optInt("useable") == 1;
                            String payId = weichatObj.optString("payId");
                            FilterSearchBean.ValueOption option = payConfig.new ValueOption();
                            option.setEnabled(isUseable);
                            option.setLabel(payId);
                            payConfig.setWxPay(option);
                        }

                        if (alipayObj != null) {
                            boolean isUseable = alipayObj.optInt("useable") == 1;
                            String payId = alipayObj.optString("payId");
                            FilterSearchBean.SortOption option = payConfig.new SortOption();
                            option.setEnabled(isUseable);
                            option.setLabel(payId);
                            payConfig.setAliPay(option);
                        }

                        if (yijifuObj != null) {
                            boolean isUseable = yijifuObj.optInt("useable") == 1;
                            String payId = yijifuObj.optString("payId");
                            FilterSearchBean.PriceOption option = payConfig.new PriceOption();
                            option.setEnabled(isUseable);
                            option.setLabel(payId);
                            payConfig.setYijiPay(option);
                        }

                        if(globalAliObj != null) {
                            boolean isUseable = globalAliObj.optInt("useable") == 1;
                            String payId = globalAliObj.optString("payId");
                            FilterSearchBean.RangeOption option = payConfig.new RangeOption();
                            option.setEnabled(isUseable);
                            option.setLabel(payId);
                            payConfig.setGlobalAliPay(option);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen is empty only when all four channels are absent. A channel that is present
        // but disabled still counts, so the page shows with that row hidden.
        if (payConfig.getWxPay() == null && payConfig.getAliPay() == null && payConfig.getYijiPay() == null && payConfig.getGlobalAliPay() == null) {
            LoadingViewHelper.getInstance(this).showNoData();
        } else {
            // Formats the amount with two decimals, for example 12.5 becomes "12.50", after the
            // currency string.
            totalPriceView.setText(getString(R.string.rmb) + new DecimalFormat("#0.00").format(payConfig.getAmount()));
            // Zero still starts the timer. Only a negative remaining time hides the row straight
            // away.
            if(remainTime >= 0) {
                startCountdown();
            } else {
                stopCountdown();
            }

            // weixin
            if (payConfig.getWxPay() != null) {
                // Replaces the default id with the server's, so a tap on this row selects the
                // value the confirm request will send as payId.
                wxPayId = payConfig.getWxPay().getLabel();
                if(payConfig.getWxPay().isEnabled()) {
                    wxLayout.setVisibility(View.VISIBLE);
                } else {
                    wxLayout.setVisibility(View.GONE);
                }
            } else {
                wxLayout.setVisibility(View.GONE);
            }

            // ali
            if (payConfig.getAliPay() != null) {
                aliPayId = payConfig.getAliPay().getLabel();
                if(payConfig.getAliPay().isEnabled()) {
                    aliLayout.setVisibility(View.VISIBLE);
                } else {
                    aliLayout.setVisibility(View.GONE);
                }
            } else {
                aliLayout.setVisibility(View.GONE);
            }

            // yiji
            if (payConfig.getYijiPay() != null) {
                yijiPayId = payConfig.getYijiPay().getLabel();
                if(payConfig.getYijiPay().isEnabled()) {
                    bankLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                }
            } else {
                bankLayout.setVisibility(View.GONE);
            }

            // global ali
            if(payConfig.getGlobalAliPay() != null) {
                globalAliPayId = payConfig.getGlobalAliPay().getLabel();
                if(payConfig.getGlobalAliPay().isEnabled()) {
                    globalAliLayout.setVisibility(View.VISIBLE);
                } else {
                    globalAliLayout.setVisibility(View.GONE);
                }
            } else {
                globalAliLayout.setVisibility(View.GONE);
            }
            // Hides the loading state only on the path that filled the channel rows.
            LoadingViewHelper.getInstance(this).hide();
        }

    }

    /**
     * Picks the SDK by comparing the selected id with the four channel ids in a fixed order, so if
     * two ids were equal the first match would win. A missing data object makes the chained
     * lookups throw, and the catch at the end shows a request-failed toast.
     */
    private void handlePayConfirm(String response) {
        try {
            if (aliPayId.equals(selectedPayMethod)) {
                // Alipay needs only the pre-signed pay_str; the result comes back through
                // onPayResult.
                String payStr = NBSJSONObjectInstrumentation.init(response).optJSONObject("data").optJSONObject("payResponse").optString("pay_str");
                if (!TextUtils.isEmpty(payStr)) {
                    PayManager payManager = new PayManager(this, this);
                    payManager.pay2(payStr, orderId, orderSn, payConfig.getAmount());
                } else {
                    Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            } else if (wxPayId.equals(selectedPayMethod)) {
                // WeChat needs the signed fields from payResponse, passed to WxPayManager as they
                // are.
                JSONObject payResponseObj = NBSJSONObjectInstrumentation.init(response).optJSONObject("data").optJSONObject("payResponse");
                if (payResponseObj != null) {
                    final String appId = payResponseObj.optString("appid");
                    String partnerId = payResponseObj.optString("partnerid");
                    String prepayId = payResponseObj.optString("prepayid");
                    String packageValue = payResponseObj.optString("package");
                    String nonceStr = payResponseObj.optString("noncestr");
                    String timeStamp = payResponseObj.optString("timestamp");
                    String sign = payResponseObj.optString("sign");

                    final WxPayManager manager = new WxPayManager(PayMethodActivity.this);
                    // Without WeChat installed, the alert's confirm button opens a web page in the
                    // browser instead of paying.
                    if(!manager.isWeixinInstalled()) {
                        DialogUtils.showAlert(this, 0, R.string.wx_notinstalled, R.string.ok, 0, R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("http://weixin.qq.com/m"));
                                    startActivity(intent);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, null, null);
                    } else {
                        manager.pay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, orderSn, new WxPayManager.PayCallback() {
                            @Override
                            public void onPayResult(int ret, String orderSn) {
                                DebugLog.logMessage("PaymentActivity", "ret=" + ret);
                                // The WeChat callback counts only ret == 1 as success; any other
                                // value shows the failure toast.
                                handlePayResult(ret == 1);
                            }
                        });
                    }
                }
            } else if (yijiPayId.equals(selectedPayMethod)) {
                JSONObject payResponseObj = NBSJSONObjectInstrumentation.init(response).optJSONObject("data").optJSONObject("payResponse");
                if (payResponseObj != null) {
                    String orderNo = payResponseObj.optString("tradeNo");
                    String userId = payResponseObj.optString("uid");

                    // The bank-card plugin is started only when both tradeNo and uid are
                    // non-empty.
                    if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(userId)) {
                        SuperPaymentPlugin.startPayment(PayMethodActivity.this,
                                1,
                                orderNo,
                                1, userId, null, 1);
                    } else {
                        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if(globalAliPayId.equals(selectedPayMethod)) {
                // Global Alipay uses the same pay_str path and PayManager callback as Alipay.
                String payStr = NBSJSONObjectInstrumentation.init(response).optJSONObject("data").optJSONObject("payResponse").optString("pay_str");
                if (!TextUtils.isEmpty(payStr)) {
                    PayManager payManager = new PayManager(this, this);
                    payManager.pay2(payStr, orderId, orderSn, payConfig.getAmount());
                } else {
                    Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers malformed JSON and missing nested objects in every branch above.
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onSuccess(int requestId, Object target, String response) {
        // Any other request id is ignored.
        switch (requestId) {
            case detailRequestType:
                parsePaymentDetail(response);
                break;
            case confirmRequestType:
                handlePayConfirm(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object target) {
        switch (requestId) {
            case detailRequestType:
                // A failed detail load shows the same no-data view, whose retry action calls
                // loadPaymentDetail again.
                LoadingViewHelper.getInstance(this).showNoData();
                break;
            case confirmRequestType:
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object target) {
        switch (requestId) {
            case confirmRequestType:
                // Only the confirm request shows a progress dialog; the detail request uses the
                // loading view instead.
                ProgressHelper.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case yijiRequestCode:
                // A cancelled or data-less result counts as failure. A missing resultCode extra
                // reads as -1 and also fails.
                if (resultCode == RESULT_OK && data != null) {
                    int code = data.getIntExtra("resultCode", -1);
                    String msg = data.getStringExtra("resultMessage");
                    DebugLog.log("yijiPay result code : " + code + "  message : " + msg);

                    // Codes 10 and 11 both count as success; 0 and any other code count as
                    // failure.
                    if (code == 10) { // 支付成功
                        handlePayResult(true);
                    } else if (code == 11) {
                        handlePayResult(true);
                    } else if (code == 0) {
                        handlePayResult(false);
                    } else { // 支付失败
                        handlePayResult(false);
                    }
                } else { // 支付失败
                    handlePayResult(false);
                }
                break;
        }
        // The superclass still gets every result, including codes this switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With backToOrderDetails set, it opens the order details for orderId before closing, so the
     * user lands there instead of on the previous screen.
     */
    private void goBack() {
        if (backToOrderDetails) {
            startActivity(new Intent(PayMethodActivity.this, OrderDetailsActivity.class).putExtra("orderId", orderId));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the title bar's back button and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks after destruction so they cannot touch the views of a dead screen.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts a trace for this activity after the base class sets it up; the other lifecycle
        // overrides report their events to the same agent.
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
