package com.zz.sdk2.social;

import android.app.ProgressDialog;

import com.facebook.AccessToken;

/**
 * Facebook auto-login: takes the current Facebook user and its token, closes the wait dialog and
 * reports the login.
 */
class AutoLoginRunnable implements Runnable {
	final FacebookHelper helper;
	final ProgressDialog dialog;

	AutoLoginRunnable(FacebookHelper helper, ProgressDialog dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	public void run() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null && dialog.isShowing()) {
			dialog.dismiss();
			helper.accessToken = token;
			helper.token = token.getUserId();
			helper.dispatchLoginSuccess();
		}
	}
}
