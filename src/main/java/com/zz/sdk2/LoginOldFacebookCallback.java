/*
 * Links Facebook session status to the old login activity. A successful login starts an account
 * login in Facebook mode with the helper's cached token, and a logout clears cached settings under
 * LoginActivity_old.cacheKey.
 */
package com.zz.sdk2;

import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.FacebookHelper;

class LoginOldFacebookCallback implements FacebookHelper.StatusCallback {

    final LoginActivity_old activity;

    LoginOldFacebookCallback(LoginActivity_old a) {
        activity = a;
    }

    public void onLoginSuccess() {
        String token = activity.facebookHelper.getCachedToken();
        LoginActivity_old.loginWithAccount(activity, token, LoginActivity_old.LoginMode.LOGIN_FACEBOOK);
    }

    public void onLogout() {
        AppSettings.clearCache(activity, LoginActivity_old.cacheKey);
    }
}
