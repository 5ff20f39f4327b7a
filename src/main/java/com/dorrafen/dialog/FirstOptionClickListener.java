package com.dorrafen.dialog;

import android.content.DialogInterface;
import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	FirstOptionClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	/**
	 * Calls the negative listener with DialogInterface.BUTTON_NEGATIVE.
	 */
	@Override
	public void onClick(View view) {
		outer.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
