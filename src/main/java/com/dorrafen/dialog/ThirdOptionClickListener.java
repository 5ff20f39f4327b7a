package com.dorrafen.dialog;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	ThirdOptionClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	/**
	 * -3 matches DialogInterface.BUTTON_NEUTRAL, passed to the neutral listener.
	 */
	@Override
	public void onClick(View view) {
		outer.neutralListener.onClick(dialog, -3);
	}
}
