package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.social.AccountManager;

/**
 * The password of the unlock dialog: logs the locked account in, or says the password failed.
 */
class PasswordLoginTask extends AsyncTask<Object, Integer, LoginResponse> {
    final LoginActivity activity;

    PasswordLoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects params as (AccountManager, account, password).
     */
    @Override
    protected LoginResponse doInBackground(Object... params) {
        return ((AccountManager) params[0]).login((String) params[1], (String) params[2]);
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        if (activity.clearTask(this)) {
            if (response.isSuccess() || !response.hasResponse()) {
                LoginActivity.handleLoginResult(activity, response);
            } else {
                activity.dismissDialog();
                activity.showUnlockFailed();
            }
        }
    }
}
