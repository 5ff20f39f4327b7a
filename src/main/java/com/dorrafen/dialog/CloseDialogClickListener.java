package com.dorrafen.dialog;

import android.view.View;

/**
 * Closes the dialog without calling any of the controller's listeners.
 */
class CloseDialogClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	CloseDialogClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
