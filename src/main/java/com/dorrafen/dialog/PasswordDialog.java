/*
 * Builds the password prompt in code: a masked text field with a refresh button beside it, above a
 * row of equal-width cancel and confirm buttons. Each button's click listener receives the dialog
 * itself and reads the package-private input field and listeners from it, so those fields must
 * stay visible in this package.
 */
package com.dorrafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Asks for the payment password: confirm hands a non-empty password to the confirm listener,
 * refresh calls the refresh listener, cancel only dismisses.
 */
public class PasswordDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String password);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    final EditText passwordInput;

    final OnConfirmListener confirmListener;

    final OnRefreshListener refreshListener;

    public PasswordDialog(Context context, OnConfirmListener confirmListener, OnRefreshListener refreshListener) {
        super(context);
        this.confirmListener = confirmListener;
        this.refreshListener = refreshListener;
        // Must come before setContentView, because the platform refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        passwordInput = new EditText(context);
        // The password variation only hides the typed characters when combined with the text
        // class.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ImageButton refresh = new ImageButton(context);
        refresh.setImageResource(android.R.drawable.ic_popup_sync);
        refresh.setOnClickListener(new PasswordRefreshClickListener(this));

        LinearLayout inputRow = new LinearLayout(context);
        // Width 0 with weight 1 lets the field take all the row width that the refresh button
        // leaves.
        inputRow.addView(passwordInput, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(refresh);

        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new PasswordDismissClickListener(this));
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new PasswordConfirmClickListener(this));

        LinearLayout buttonRow = new LinearLayout(context);
        // Both buttons get width 0 and weight 1, so they split the row evenly.
        buttonRow.addView(cancel, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(confirm, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(inputRow);
        layout.addView(buttonRow);
        setContentView(layout);
    }
}
