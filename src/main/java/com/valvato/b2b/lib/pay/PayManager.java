/*
 * Runs an Alipay payment for one order and reports the outcome with that order's details. pay2
 * records the order fields and runs the blocking PayTask.pay call on a new thread. The raw result
 * goes back through a Handler as message 1, where PayResult parses it and the callback receives
 * the success flag and out_trade_no.
 */
package com.valvato.b2b.lib.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.sys.consts.AppStorage;

public class PayManager {
    private String payScheme = AppStorage.pushToken;
    private Activity activity;
    private PayCallback callback;

    public PayManager(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Hold the most recent pay2 call's order; the callback reports whatever they hold when the
     * result message is handled.
     */
    private String orderNo;
    private String orderId;
    private double amount;

    public void pay2(final String alipayInfo, String orderNo, String orderId, double amount) {
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.amount = amount;
        DebugLog.log("alipayInfo:" + alipayInfo);
        // PayTask.pay blocks until the payment UI returns, so it runs off the calling thread and
        // hands the result over by message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(alipayInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this PayManager, so
     * the callback runs on that thread and construction needs a looper thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    DebugLog.log("PayManagerResult:" + payResult);
                    String resultStatus = payResult.getResultStatus();
                    String paySn = null;
                    try {
                        paySn = payResult.getOutTradeNo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean success = false;

                    // Only the statuses "9000" and "8000" count as success; any other value, or
                    // null from an empty result, reports failure.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        success = true;
                    }
                    callback.onPayResult(success, orderNo, orderId, amount, paySn);
                    break;
            }
        }

        ;
    };

    public interface PayCallback {
        void onPayResult(boolean success, String orderNo, String orderId, double amount, String paySn);
    }

}
