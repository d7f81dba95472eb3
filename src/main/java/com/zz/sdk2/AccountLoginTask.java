/*
 * Runs an account-and-password login off the UI thread and hands the response back to the activity
 * that started it. doInBackground delegates to loginInBackground, and onPostExecute, on the UI
 * thread, delegates to onLoginResponse.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.social.AccountManager;

class AccountLoginTask extends AsyncTask<Object, Integer, LoginResponse> {

    final LoginCommonActivity activity;

    AccountLoginTask(LoginCommonActivity a) {
        activity = a;
    }

    @Override
    protected LoginResponse doInBackground(Object... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        onLoginResponse(response);
    }

    /**
     * params must be ordered manager, account, password; a shorter array or other types throw on
     * the index or cast.
     */
    protected LoginResponse loginInBackground(Object... params) {
        AccountManager manager = (AccountManager) params[0];
        String account = (String) params[1];
        String password = (String) params[2];

        return manager.login(account, password);
    }

    /**
     * The response is dispatched only when clearTask(this) returns true for this task.
     */
    protected void onLoginResponse(LoginResponse response) {
        if (activity.clearTask(this)) {
            LoginCommonActivity.dispatchLoginResponse(activity, response);
        }
    }
}
