/*
 * Click handler that routes a tap to the controller's neutral-button listener, with its
 * PaymentDialog standing in as the DialogInterface argument.
 */
package com.dorrafen.dialog;

import android.content.DialogInterface;
import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
	final DialogController controller;
	final PaymentDialog dialog;

	ThirdOptionClickListener(DialogController controller, PaymentDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	/**
	 * Calls the neutral listener with DialogInterface.BUTTON_NEUTRAL.
	 */
	@Override
	public void onClick(View view) {
		// neutralListener must be non-null on the controller by the time this click arrives.
		controller.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
