/*
 * Performs an automatic login in the background with the AccountManager passed as the first
 * parameter. It then hands the result to LoginActivity_old.handleLoginResult on the UI thread.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.social.AccountManager;

class LoginOldAutoLoginTask extends AsyncTask<Object, Integer, LoginResult> {

    final LoginActivity_old activity;

    LoginOldAutoLoginTask(LoginActivity_old a) {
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

    protected LoginResult loginInBackground(Object... params) {
        AccountManager manager = (AccountManager) params[0];

        return manager.autoLogin();
    }

    protected void onLoginResult(LoginResult result) {
        // The result reaches the activity only when clearTask(this) returns true for this task.
        if (activity.clearTask(this)) {
            LoginActivity_old.handleLoginResult(activity, result);
        }
    }
}
