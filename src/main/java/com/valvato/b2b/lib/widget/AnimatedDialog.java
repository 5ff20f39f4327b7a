/*
 * Builds a dialog with the DialogSlideAnim theme, no title bar, the DialogAnimation window
 * animation and a light background, which closes on back press or a touch outside.
 */
package com.valvato.b2b.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Window;

import com.valvato.b2b.R;

public class AnimatedDialog extends Dialog {
    private Context context;

    public AnimatedDialog(Context context) {
        super(new ContextThemeWrapper(context, R.style.DialogSlideAnim));
        // Runs before any content is set, because requestWindowFeature must come before
        // setContentView.
        configureWindow();
        this.context = context;
    }

    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.background_light);
        setCancelable(true);
    }
}
