/*
 * Changes an account password in the background for the old modify activity. It passes the
 * response to ModifyActivity_old.dispatchResult on the UI thread.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.ModifyResponse;
import com.zz.sdk2.social.AccountManager;

class ModifyOldSubmitTask extends AsyncTask<Object, Integer, ModifyResponse> {

    final ModifyActivity_old activity;

    ModifyOldSubmitTask(ModifyActivity_old a) {
        super();
        activity = a;
    }

    @Override
    protected ModifyResponse doInBackground(Object... params) {
        return modifyInBackground(params);
    }

    @Override
    protected void onPostExecute(ModifyResponse helper) {
        onModifyResult(helper);
    }

    /**
     * params must be ordered manager, account, old password, new password; a shorter array or
     * other types throw on the index or cast.
     */
    protected ModifyResponse modifyInBackground(Object... params) {
        AccountManager manager = (AccountManager) params[0];
        String account = (String) params[1];
        String oldPassword = (String) params[2];
        String newPassword = (String) params[3];

        return manager.modifyPassword(account, oldPassword, newPassword);
    }

    protected void onModifyResult(ModifyResponse helper) {
        // The result is dispatched only when clearTask(this) returns true.
        if (activity.clearTask(this)) {
            ModifyActivity_old.dispatchResult(activity, helper);
        }
    }
}
