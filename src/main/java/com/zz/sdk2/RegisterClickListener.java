/*
 * Routes register screen clicks by view id. Back finishes the activity, both consent buttons open
 * the consent protocol, and commit starts registration. The two text links show the game or
 * personal protocol from raw resources.
 */
package com.zz.sdk2;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Views with id -1 are ignored, as are any ids not listed here.
        if (id != -1) {
            if (id == R.id.com_zzsdk2_bt_title_back) {
                activity.finish();
            } else if (id == R.id.com_zzsdk2_bt_consent) {
                activity.showConsentProtocol();
            } else if (id == R.id.com_zzsdk2_dl_bt_commit) {
                activity.doRegister();
            } else if (id == R.id.com_zzsdk2_login_tv_game) {
                ProtocolDisplay.show(activity, null, R.raw.protocol_game);
            } else if (id == R.id.com_zzsdk2_login_tv_personal) {
                ProtocolDisplay.show(activity, null, R.raw.protocol);
            } else if (id == R.id.com_zzsdk2_dl_bt_consent) {
                activity.showConsentProtocol();
            }
        }
    }
}
