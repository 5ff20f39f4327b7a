/*
 * Handler for the third payment option that unchecks the first and second options and then reports
 * index 2 through the owner's selectListener.
 */
package com.dorrafen.dialog;

import android.view.View;

class PaymentMethodThirdClickListener implements View.OnClickListener {
	final PaymentMethodDialog owner;

	PaymentMethodThirdClickListener(PaymentMethodDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.firstOption.setChecked(false);
		owner.secondOption.setChecked(false);
		owner.selectListener.onSelect(2);
	}
}
