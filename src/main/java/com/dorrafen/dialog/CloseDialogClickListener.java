/*
 * Click handler that dismisses its PaymentDialog on any tap, without calling the DialogController
 * it also holds.
 */
package com.dorrafen.dialog;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	final DialogController controller;
	final PaymentDialog dialog;

	CloseDialogClickListener(DialogController controller, PaymentDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
