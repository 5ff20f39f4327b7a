package com.dorrafen.dialog;

import android.content.DialogInterface;
import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	ThirdOptionClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	/**
	 * Calls the neutral listener with DialogInterface.BUTTON_NEUTRAL.
	 */
	@Override
	public void onClick(View view) {
		outer.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
