/*
 * Handler for the second payment option that clears the first and third checkboxes and then passes
 * index 1 to the owner's selectListener.
 */
package com.dorrafen.dialog;

import android.view.View;

class PaymentMethodSecondClickListener implements View.OnClickListener {
	final PaymentMethodDialog owner;

	PaymentMethodSecondClickListener(PaymentMethodDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.firstOption.setChecked(false);
		owner.thirdOption.setChecked(false);
		owner.selectListener.onSelect(1);
	}
}
