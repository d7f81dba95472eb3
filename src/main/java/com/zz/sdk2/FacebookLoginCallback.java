/*
 * Reacts to Facebook session status for either of two activity types. On success it starts an
 * account login with the cached Facebook token, and on logout it clears cached settings under
 * LoginCommonActivity.cacheKey.
 */
package com.zz.sdk2;

import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.FacebookHelper;

class FacebookLoginCallback implements FacebookHelper.StatusCallback {

    /**
     * Exactly one of these two fields is non-null, fixed by the constructor that built this
     * callback.
     */
    final LoginCommonActivity activity;
    final LoginActivity loginActivity;

    FacebookLoginCallback(LoginCommonActivity a) {
        activity = a;
        loginActivity = null;
    }

    FacebookLoginCallback(LoginActivity a) {
        activity = null;
        loginActivity = a;
    }

    public void onLoginSuccess() {
        if (loginActivity != null) {
            // For LoginActivity, a failed consent check stops the login here.
            if (!loginActivity.checkConsent()) {
                return;
            }
            loginActivity.loginWithAccount(loginActivity.facebookHelper.getCachedToken(), LoginActivity.LoginMode.LOGIN_FACEBOOK);
            return;
        }
        String token = activity.facebookSession.getCachedToken();
        LoginCommonActivity.dispatchAccountLogin(activity, token, LoginCommonActivity.LoginMode.LOGIN_FACEBOOK);
    }

    public void onLogout() {
        // Whichever activity is set serves as the context for clearing the cache.
        AppSettings.clearCache(activity != null ? activity : loginActivity, LoginCommonActivity.cacheKey);
    }
}
