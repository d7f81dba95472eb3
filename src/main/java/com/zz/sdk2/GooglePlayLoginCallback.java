/*
 * Passes a successful Google Play sign-in on to LoginActivity as an account login.
 */
package com.zz.sdk2;

import com.zz.sdk2.social.GooglePlayHelper;

class GooglePlayLoginCallback implements GooglePlayHelper.StatusCallback {

    final LoginActivity activity;

    GooglePlayLoginCallback(LoginActivity a) {
        activity = a;
    }

    /**
     * A signed-in player logs in with "id|token", which LoginMethodTask splits.
     */
    public void onLoginSuccess() {
        GooglePlayHelper helper = activity.googlePlayHelper;
        // Reads the id and the serialized token from the activity's helper when the callback
        // fires.
        activity.loginWithAccount(helper.getUserId() + "|" + helper.getAccessTokenSerialize(), LoginActivity.LoginMode.LOGIN_GOOGLEPLAY);
    }
}
