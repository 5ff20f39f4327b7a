/*
 * Builds the option dialog in code, from top to bottom: a close button pinned to the end edge, the
 * three option buttons in the given order, then a cancel button. Every click listener receives
 * both the controller and the dialog, so it can reach the matching controller listener and the
 * dialog it belongs to.
 */
package com.dorrafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Dialog with three option buttons that call the controller's listeners, and a close button on
 * top and a cancel button at the bottom that only dismiss it.
 */
public class PaymentDialog extends Dialog {

    public PaymentDialog(Context context, DialogController controller,
                         CharSequence firstText, CharSequence secondText, CharSequence thirdText) {
        super(context);
        // Must run before setContentView, which is why content is set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new CloseDialogClickListener(controller, this));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // END gravity puts the close button at the trailing edge, which is the right side in
        // left-to-right layouts.
        closeParams.gravity = Gravity.END;
        layout.addView(close, closeParams);

        layout.addView(button(context, firstText, new FirstOptionClickListener(controller, this)));
        layout.addView(button(context, secondText, new SecondOptionClickListener(controller, this)));
        layout.addView(button(context, thirdText, new ThirdOptionClickListener(controller, this)));
        layout.addView(button(context, context.getText(android.R.string.cancel),
                new CancelDialogClickListener(controller, this)));
        setContentView(layout);
    }

    /**
     * Makes one labeled button wired to the given listener; the three options and cancel share it.
     */
    private static Button button(Context context, CharSequence text, android.view.View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
