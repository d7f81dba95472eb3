package com.zz.sdk2.social;

import android.content.DialogInterface;

/**
 * Cancelling the Facebook auto-login wait drops the Facebook user, so no login is reported.
 */
class LoginProgressCancelListener implements DialogInterface.OnCancelListener {
	final FacebookHelper helper;

	LoginProgressCancelListener(FacebookHelper helper) {
		this.helper = helper;
	}

	public void onCancel(DialogInterface dialog) {
		helper.token = null;
	}
}
