/*
 * Click handler that forwards a tap to the controller's negative-button listener, passing its
 * PaymentDialog as the DialogInterface so the listener gets a standard button callback.
 */
package com.dorrafen.dialog;

import android.content.DialogInterface;
import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
	final DialogController controller;
	final PaymentDialog dialog;

	FirstOptionClickListener(DialogController controller, PaymentDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	/**
	 * Calls the negative listener with DialogInterface.BUTTON_NEGATIVE.
	 */
	@Override
	public void onClick(View view) {
		// negativeListener is read at click time, so it must be non-null before the view can be
		// clicked.
		controller.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
