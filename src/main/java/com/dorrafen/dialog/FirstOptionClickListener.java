package com.dorrafen.dialog;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	FirstOptionClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	/**
	 * -2 matches DialogInterface.BUTTON_NEGATIVE, passed to the negative listener.
	 */
	@Override
	public void onClick(View view) {
		outer.negativeListener.onClick(dialog, -2);
	}
}
