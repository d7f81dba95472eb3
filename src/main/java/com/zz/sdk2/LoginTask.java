/*
 * Performs the default account login on a background thread and forwards the LoginResult to the
 * login activity.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.social.AccountManager;

class LoginTask extends AsyncTask {
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    protected LoginResult loginInBackground(Object... params) {
        return ((AccountManager) params[0]).loginDefault();
    }

    protected void onLoginResult(LoginResult result) {
        // When clearTask returns false, the result is discarded instead of being handled.
        if (this.activity.clearTask(this)) {
            LoginActivity.handleLoginResult(this.activity, result);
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
