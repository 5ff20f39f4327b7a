package com.dorrafen.dialog;

import android.content.DialogInterface;
import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	SecondOptionClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	/**
	 * Calls the positive listener with DialogInterface.BUTTON_POSITIVE.
	 */
	@Override
	public void onClick(View view) {
		outer.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
