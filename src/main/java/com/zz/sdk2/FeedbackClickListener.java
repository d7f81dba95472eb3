package com.zz.sdk2;

import android.view.View;

/**
 * On the first login dialog it opens the customer service conversation; on the feedback screen
 * it submits the phone and e-mail (commit) or leaves (skip).
 */
class FeedbackClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;
    final FeedbackActivity activity;

    FeedbackClickListener(LoginActivity a) {
        loginActivity = a;
        activity = null;
    }

    FeedbackClickListener(FeedbackActivity a) {
        loginActivity = null;
        activity = a;
    }

    public void onClick(View v) {
        if (loginActivity != null) {
            FeedBackPlugin.onstartConversation(loginActivity);
        } else if (v.getId() == R.id.com_zzsdk2_dl_feedback_bt_commit) {
            activity.submitRegistration();
        } else if (v.getId() == R.id.com_zzsdk2_dl_feedback_bt_skip) {
            activity.finishWithOk();
        }
    }
}
