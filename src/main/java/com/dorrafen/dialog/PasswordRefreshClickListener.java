/*
 * Click handler that calls the owning PasswordDialog's refreshListener and leaves the dialog open,
 * so that listener must be set first.
 */
package com.dorrafen.dialog;

import android.view.View;

class PasswordRefreshClickListener implements View.OnClickListener {
	final PasswordDialog owner;

	PasswordRefreshClickListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.refreshListener.onRefresh();
	}
}
