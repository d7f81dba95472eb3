/*
 * Registers an account on a background thread for RegisterActivity_old and dispatches the
 * RegisterResult back to it.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.RegisterResult;
import com.zz.sdk2.social.AccountManager;

class RegisterOldTask extends AsyncTask {
    final RegisterActivity_old activity;

    RegisterOldTask(RegisterActivity_old activity) {
        this.activity = activity;
    }

    protected RegisterResult loginInBackground(Object... params) {
        // Same argument order as RegisterLoginTask: the AccountManager and two strings, with an
        // empty third argument.
        return ((AccountManager) params[0]).registerAccount((String) params[1], (String) params[2], "");
    }

    protected void onLoginResult(RegisterResult result) {
        // The result is ignored unless clearTask accepts this task.
        if (this.activity.clearTask(this)) {
            RegisterActivity_old.dispatchResult(this.activity, result);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginResult((RegisterResult) result);
    }
}
