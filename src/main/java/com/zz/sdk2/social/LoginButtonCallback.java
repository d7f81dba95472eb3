package com.zz.sdk2.social;

import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.zz.sdk2.R;

/**
 * Outcome of the Facebook login button: a signed-in user logs in to the SDK; otherwise the player
 * stays on the login screen, told when sign-in failed.
 */
class LoginButtonCallback implements FacebookCallback<LoginResult> {
	final FacebookHelper helper;

	LoginButtonCallback(FacebookHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onSuccess(LoginResult result) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			helper.accessToken = token;
			helper.token = token.getUserId();
			helper.dispatchLoginSuccess();
		}
	}

	@Override
	public void onCancel() {
		Logger.log("facebook login cancel");
	}

	@Override
	public void onError(FacebookException error) {
		Logger.log("facebook login error:" + error);
		if (helper.activity != null) {
			Toast.makeText(helper.activity, R.string.com_zzsdk2_login_err, Toast.LENGTH_SHORT).show();
		}
	}
}
