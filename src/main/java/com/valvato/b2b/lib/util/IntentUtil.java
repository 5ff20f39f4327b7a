/*
 * Static helpers that start an activity by class, optionally with extras or for a result, and
 * optionally finish the calling screen.
 */
package com.valvato.b2b.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 流程跳转操作
 */
public class IntentUtil {
    /**
     * With isClose, context must be an Activity or the cast throws ClassCastException. The new
     * activity is started before the caller finishes.
     */
    public static void startActivity(Context context, Class<?> activityClass, boolean isClose) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        context.startActivity(intent);
        if (isClose) {
            ((Activity) context).finish();
        }
    }

    /**
     * Same rule as startActivity: isClose needs an Activity context, and the bundle's extras are
     * copied onto the intent before starting.
     */
    public static void startActivityWithExtras(Context context, Class<?> activityClass, Bundle bundle, boolean isClose) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (isClose) {
            ((Activity) context).finish();
        }
    }

    /**
     * context must always be an Activity here, because the result is delivered to it.
     */
    public static void startActivityForResult(Context context, Class<?> activityClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
