package com.dorrafen.dialog;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	final DialogController outer;
	final PaymentDialog dialog;

	SecondOptionClickListener(DialogController outer, PaymentDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	/**
	 * -1 matches DialogInterface.BUTTON_POSITIVE, passed to the positive listener.
	 */
	@Override
	public void onClick(View view) {
		outer.positiveListener.onClick(dialog, -1);
	}
}
