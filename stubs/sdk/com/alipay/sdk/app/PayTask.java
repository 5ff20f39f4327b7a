// Stand-in for the Alipay payment SDK, a billing service: every payment answers unpaid. Only a
// test's own call to setPaidForTest makes the next payments answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Runs off the main thread, as the real call blocks. */
    public String pay(String orderInfo) {
        // orderInfo is ignored here; the answer rests only on the static flag, shared by every
        // PayTask.
        return paid
                ? "resultStatus={9000};result={};memo={}"
                : "resultStatus={6001};result={};memo={unpaid}";
    }
}
