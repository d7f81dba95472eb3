/*
 * Submits feedback through an AccountManager on a background thread and hands the ApiResult back
 * to the feedback activity on the main thread.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.social.AccountManager;

class FeedbackTask extends AsyncTask {
    final FeedbackActivity activity;

    FeedbackTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * params must be the AccountManager followed by two strings, which are passed to
     * submitFeedback in that order.
     */
    protected ApiResult feedbackInBackground(Object... params) {
        return ((AccountManager) params[0]).submitFeedback((String) params[1], (String) params[2]);
    }

    protected void onFeedbackResult(ApiResult response) {
        // The result is delivered only when the activity's clearTask accepts this task; otherwise
        // it is dropped.
        if (this.activity.clearTask(this)) {
            FeedbackActivity.handleRegisterResult(this.activity, response);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return feedbackInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFeedbackResult((ApiResult) result);
    }
}
