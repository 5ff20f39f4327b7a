/*
 * Click handler that closes the PaymentDialog it was built with by calling dismiss, whichever view
 * fired the click.
 */
package com.dorrafen.dialog;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
	final DialogController controller;
	final PaymentDialog dialog;

	CancelDialogClickListener(DialogController controller, PaymentDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
