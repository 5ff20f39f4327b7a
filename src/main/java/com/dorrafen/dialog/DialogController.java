/*
 * Bundles three click listeners so that PaymentDialog's option click listeners can each fetch the
 * one for their button. The fields are package-private because those listeners live in this
 * package and read them directly.
 */
package com.dorrafen.dialog;

import android.content.DialogInterface;

/**
 * Holds the listeners of a PaymentDialog's three option buttons, called like an AlertDialog's
 * buttons: the first with BUTTON_NEGATIVE, the second with BUTTON_POSITIVE, the third with
 * BUTTON_NEUTRAL.
 */
public class DialogController {

    final DialogInterface.OnClickListener negativeListener;

    final DialogInterface.OnClickListener positiveListener;

    final DialogInterface.OnClickListener neutralListener;

    public DialogController(DialogInterface.OnClickListener negativeListener,
                            DialogInterface.OnClickListener positiveListener,
                            DialogInterface.OnClickListener neutralListener) {
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
        this.neutralListener = neutralListener;
    }
}
