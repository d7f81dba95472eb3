package com.zz.sdk2.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Google Play sign-in, connected while the login screen is visible: a signed-in player is
 * reported to the callback. Play services are not part of this build, so nobody is signed in.
 */
public class GooglePlayHelper {
	public interface StatusCallback {
		void onLoginSuccess();
	}

	private static GooglePlayHelper instance;
	private StatusCallback callback;

	public static synchronized GooglePlayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GooglePlayHelper();
		}
		return instance;
	}

	public void init(Activity activity, Bundle savedInstanceState, StatusCallback callback) {
		this.callback = callback;
	}

	public void connect() {
		Logger.log("google play: not signed in");
	}

	public void disconnect() {
	}

	public void release() {
		callback = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getUserId() {
		return null;
	}

	public String getAccessTokenSerialize() {
		return null;
	}
}
