/*
 * Builds the method picker in code as three radio buttons stacked vertically. Each button's
 * listener receives the dialog and reads the package-private option fields and select listener
 * from it to keep one option checked.
 */
package com.dorrafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Lets the user pick one of three payment methods. Picking one clears the other two and reports
 * its index (0, 1 or 2) to the select listener.
 */
public class PaymentMethodDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(int index);
    }

    /**
     * Typed as CompoundButton so the listeners can change the checked state without knowing the
     * concrete button class.
     */
    final CompoundButton firstOption;

    final CompoundButton secondOption;

    final CompoundButton thirdOption;

    final OnSelectListener selectListener;

    public PaymentMethodDialog(Context context, CharSequence firstText, CharSequence secondText,
                               CharSequence thirdText, OnSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        firstOption = option(context, firstText);
        secondOption = option(context, secondText);
        thirdOption = option(context, thirdText);
        // Each listener clears the two other options and reports the index of the clicked one:
        // the First one 0, the Second one 1, the Third one 2.
        firstOption.setOnClickListener(new PaymentMethodFirstClickListener(this));
        secondOption.setOnClickListener(new PaymentMethodSecondClickListener(this));
        thirdOption.setOnClickListener(new PaymentMethodThirdClickListener(this));

        // This is a plain LinearLayout, not a RadioGroup, so the buttons do not clear each other
        // on their own; that is why the click listeners clear the other two.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(firstOption);
        layout.addView(secondOption);
        layout.addView(thirdOption);
        setContentView(layout);
    }

    private static CompoundButton option(Context context, CharSequence text) {
        RadioButton button = new RadioButton(context);
        button.setText(text);
        return button;
    }
}
