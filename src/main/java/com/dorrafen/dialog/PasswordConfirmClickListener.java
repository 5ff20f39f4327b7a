/*
 * Confirm handler for PasswordDialog that rejects an empty password with a toast, and otherwise
 * hands the typed text to confirmListener and then dismisses the dialog.
 */
package com.dorrafen.dialog;

import android.text.TextUtils;
import android.view.View;

import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.utils.ToastUtils;

class PasswordConfirmClickListener implements View.OnClickListener {
	final PasswordDialog owner;

	PasswordConfirmClickListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Null or zero-length text counts as empty, and the dialog stays open.
		if (TextUtils.isEmpty(owner.passwordInput.getText())) {
			ToastUtils.show(owner.getContext(), R.string.sp_toast_nopmtpwd);
		} else {
			owner.confirmListener.onConfirm(owner.passwordInput.getText().toString());
			owner.dismiss();
		}
	}
}
