// Stand-in for the card payment plugin, a billing service: every payment answers unpaid through
// the calling screen's onActivityResult. Only a test's own call to setPaidForTest makes the next
// payments answer paid.
package com.dorrafen.superpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorrafen.request.RequestErrors;

import java.lang.reflect.Method;

public class SuperPaymentPlugin {
    /** Result codes in the result Intent's "resultCode": 10 paid, 12 unpaid, 0 failed. */
    static final int PAID = 10;
    static final int UNPAID = 12;
    static final int FAILED = 0;

    private static boolean paid;

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void init(Context app, String env, String appKey, String appSecret) {
    }

    public static void startPayment(Activity activity, int payType, String tradeNo, int userType,
                                    String uid, String extra, int requestCode) {
        deliver(activity, requestCode, paid ? PAID : UNPAID, paid ? "paid" : "unpaid");
    }

    /** A plugin request that failed ends the payment as failed, with the error's message. */
    static void handleRequestFailure(RequestErrors errors, Activity activity, int requestCode) {
        deliver(activity, requestCode, FAILED, errors.getMessage());
    }

    public static void startWechatPayment(Activity activity, String appId, String partnerId, String prepayId,
                                          String packageValue, String nonceStr, String timeStamp, String sign,
                                          String settleNo, int requestCode) {
        deliver(activity, requestCode, paid ? PAID : UNPAID, paid ? "paid" : "unpaid");
    }

    /** Hands the result to the activity as if a payment screen it started had finished. */
    static void deliver(final Activity activity, final int requestCode, int code, String message) {
        final Intent data = new Intent().putExtra("resultCode", code).putExtra("resultMessage", message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
