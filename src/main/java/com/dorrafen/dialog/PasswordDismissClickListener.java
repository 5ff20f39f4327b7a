/*
 * Click handler that closes its owning PasswordDialog without firing any listener of its own.
 */
package com.dorrafen.dialog;

import android.view.View;

class PasswordDismissClickListener implements View.OnClickListener {
	final PasswordDialog owner;

	PasswordDismissClickListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.dismiss();
	}
}
