package com.zz.sdk2;

import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.FacebookHelper;

class FacebookLoginCallback implements FacebookHelper.StatusCallback {

    final LoginCommonActivity activity;

    FacebookLoginCallback(LoginCommonActivity a) {
        activity = a;
    }

    public void onLoginSuccess() {
        // On success, the cached Facebook token is used for the server login in Facebook mode.
        String token = activity.facebookSession.getCachedToken();
        LoginCommonActivity.loginWithAccount(activity, token, LoginCommonActivity.LoginMode.LOGIN_FACEBOOK);
    }

    public void onLogout() {
        // Logging out clears the cache stored under the activity's cacheKey.
        AppSettings.clearCache(activity, LoginCommonActivity.cacheKey);
    }
}
