/*
 * Runs a Facebook, VK or Google Play login on a background thread and passes the LoginResult,
 * together with the mode used, to the login activity's mode-aware handler.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.AccountManager;

class LoginMethodTask extends AsyncTask {
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes that write
     * visible to the main thread.
     */
    private LoginActivity.LoginMode loginType;
    final LoginActivity activity;

    LoginMethodTask(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * params must be the AccountManager, the token string and the LoginMode, in that order.
     */
    protected LoginResult loginInBackground(Object... params) {
        AccountManager am = (AccountManager) params[0];
        String token = (String) params[1];
        this.loginType = (LoginActivity.LoginMode) params[2];
        if (this.loginType == LoginActivity.LoginMode.LOGIN_FACEBOOK) {
            // Without a Facebook helper, the token alone is used through loginWithToken.
            if (this.activity.facebookHelper != null) {
                return am.loginFacebook(token, AppSettings.getFacebookAppId(), this.activity.facebookHelper.getAccessToken());
            }
            return am.loginWithToken(token);
        } else if (this.loginType == LoginActivity.LoginMode.LOGIN_VK) {
            return am.loginVk(token);
        } else {
            if (this.loginType == LoginActivity.LoginMode.LOGIN_GOOGLEPLAY) {
                // The Google Play token must hold two parts joined by '|', so "a|b" gives "a" and
                // "b"; any other mode yields null, which is still handed to the handler.
                String[] parts = token.split("\\|");
                return am.loginGooglePlay(parts[0], parts[1]);
            }
            return null;
        }
    }

    protected void onLoginResult(LoginResult result) {
        if (this.activity.clearTask(this)) {
            LoginActivity.handleLoginResultInMode(this.activity, result, this.loginType);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginResult((LoginResult) result);
    }
}
