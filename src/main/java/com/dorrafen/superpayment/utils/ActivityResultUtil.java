/*
 * Calls an activity's protected onActivityResult from outside the activity through reflection.
 */
package com.dorrafen.superpayment.utils;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public final class ActivityResultUtil {

    private ActivityResultUtil() {
    }

    /**
     * Hands the result to the activity's onActivityResult, as if a screen it started for
     * requestCode had finished with resultCode and data.
     */
    public static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // The method is looked up on Activity but invoked on the given object, so the
            // subclass's override is the one that runs.
            Method result = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            result.setAccessible(true);
            result.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            // Exceptions thrown by onActivityResult itself come wrapped in
            // InvocationTargetException and end up here as well.
            throw new IllegalStateException(e);
        }
    }
}
