/*
 * Runs a Facebook or VK token login for the old login activity off the UI thread, choosing the
 * AccountManager call by login mode. It returns the result, together with that mode, to
 * handleLoginResultInMode.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AppSettings;

class LoginOldMethodTask extends AsyncTask<Object, Integer, LoginResult> {

    final LoginActivity_old activity;
    /**
     * Written by loginInBackground on the worker thread and read in onLoginResult; AsyncTask
     * finishes the background step before onPostExecute runs.
     */
    private LoginActivity_old.LoginMode mode;

    LoginOldMethodTask(LoginActivity_old a) {
        activity = a;
    }

    @Override
    protected LoginResult doInBackground(Object... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        onLoginResult(result);
    }

    /**
     * params must be ordered manager, token, mode; Facebook mode also sends the app id and the
     * helper's access token.
     */
    protected LoginResult loginInBackground(Object... params) {
        AccountManager manager = (AccountManager) params[0];
        String token = (String) params[1];
        mode = (LoginActivity_old.LoginMode) params[2];

        if (mode == LoginActivity_old.LoginMode.LOGIN_FACEBOOK) {
            return manager.loginFacebook(token, AppSettings.getFacebookAppId(), activity.facebookHelper.getAccessToken());
        }

        else if (mode == LoginActivity_old.LoginMode.LOGIN_VK) {
            return manager.loginVk(token);
        }

        else {
            // Any other mode yields null, which is still passed on with the mode.
            return null;
        }
    }

    protected void onLoginResult(LoginResult result) {
        if (activity.clearTask(this)) {
            LoginActivity_old.handleLoginResultInMode(activity, result, mode);
        }
    }
}
