/*
 * Handler for the first payment option that unchecks the second and third options, so one choice
 * stays checked, then reports index 0 to selectListener.
 */
package com.dorrafen.dialog;

import android.view.View;

class PaymentMethodFirstClickListener implements View.OnClickListener {
	final PaymentMethodDialog owner;

	PaymentMethodFirstClickListener(PaymentMethodDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.secondOption.setChecked(false);
		owner.thirdOption.setChecked(false);
		owner.selectListener.onSelect(0);
	}
}
