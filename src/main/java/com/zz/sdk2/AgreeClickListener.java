package com.zz.sdk2;

import android.view.View;

/**
 * Throws a RuntimeException when consent is unchecked; otherwise a click does nothing.
 */
class AgreeClickListener implements View.OnClickListener{

    final LoginActivity activity;

    AgreeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.checkConsent()) throw new RuntimeException("need agree");
    }
}
