// Stand-in for WeChat pay, a billing service (the app reaches it only through this class): it
// counts WeChat as installed and every payment answers unpaid (ret 0) on the main thread. Only a
// test's own call to setPaidForTest makes the next payments answer paid (ret 1).
package com.valvato.b2b.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WxPayManager {
    private static boolean paid;

    public interface PayCallback {
        void onPayResult(int ret, String orderSn);
    }

    public WxPayManager(Activity activity) {
    }

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public boolean isWeixinInstalled() {
        return true;
    }

    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
                    String timeStamp, String sign, final String orderSn, final PayCallback callback) {
        final int ret = paid ? 1 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(ret, orderSn);
            }
        });
    }
}
