/*
 * Keeps at most one indeterminate progress dialog for the whole process, held in a static field.
 * show closes any current dialog before opening a new one and adds a dismiss listener that clears
 * the field, so isShowing stays accurate however the dialog closes. dismiss cancels it and falls
 * back to a plain dismiss if cancel throws. Failures inside show and dismiss are printed, not
 * thrown.
 */
package com.valvato.b2b.lib.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valvato.b2b.lib.util.DebugLog;

public class ProgressHelper {
    private static ProgressDialog progressDialog = null;
    private static boolean showing = false;
    public static void show(Context context, String title, String msg, boolean cancelable) {
        try {
            // Closing the previous dialog first keeps only one on screen; the identity check in
            // its listener stops it from clearing the new reference.
            dismiss();
            // The true argument makes the dialog indeterminate; cancelable decides whether the
            // back key can close it.
            progressDialog = ProgressDialog.show(context,
                    title, msg, true, cancelable);
            showing = true;
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the reference so isShowing() turns false however the dialog was
                    // closed, unless a newer dialog has taken its place.
                    if (progressDialog == dialog) {
                        progressDialog = null;
                    }
                }
            });
            DebugLog.log("MyProgress show");
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    public static void showMessage(Context context, String msg, boolean cancelable) {
        show(context, "", msg, cancelable);
    }

    public static void showMessageRes(Context context, int msgId, boolean cancelable) {
        // getString runs outside show's try block, so msgId must be a valid string resource or the
        // caller gets the exception.
        showMessage(context, context.getString(msgId), cancelable);
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void dismiss() {
        try{
            if (isShowing()) {
                // cancel also runs the dismiss listener, which nulls the static reference.
                progressDialog.cancel();
                DebugLog.log("MyProgress dismiss");
            }
        } catch ( Throwable thr ) {
            thr.printStackTrace();
            try {
                if ( progressDialog != null ) {
                    progressDialog.dismiss();
                    DebugLog.log("MyProgress dismiss");
                }
            } catch ( Throwable thr2 ) {
            	thr2.printStackTrace();
            }
        }
    }


}
