package com.zz.sdk2;

import android.view.View;

/**
 * Runs before the Facebook button's own sign-in: checkConsent prompts when consent is unchecked,
 * and FacebookLoginCallback then drops the sign-in.
 */
class AgreeClickListener implements View.OnClickListener{

    final LoginActivity activity;

    AgreeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.checkConsent();
    }
}
