/*
 * Click handler that forwards a tap to the controller's positive-button listener, passing its
 * PaymentDialog as the DialogInterface that the callback receives.
 */
package com.dorrafen.dialog;

import android.content.DialogInterface;
import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	final DialogController controller;
	final PaymentDialog dialog;

	SecondOptionClickListener(DialogController controller, PaymentDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	/**
	 * Calls the positive listener with DialogInterface.BUTTON_POSITIVE.
	 */
	@Override
	public void onClick(View view) {
		// positiveListener is looked up on every click, so it must already be set on the
		// controller when the view is tapped.
		controller.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
