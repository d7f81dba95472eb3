/*
 * Handles clicks on the password-change screen: the back button finishes the activity and the
 * commit button submits the form.
 */
package com.zz.sdk2;

import android.view.View;

class ModifyClickListener implements View.OnClickListener {

    final ModifyActivity activity;

    ModifyClickListener(ModifyActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        // Throttled clicks and views without an id are ignored, and any other id does nothing.
        if (activity.isThrottled()) return;
        int id = v.getId();
        if (id == View.NO_ID) return;
        if (id == R.id.com_zzsdk2_bt_title_back) {
            activity.finish();
        } else if (id == R.id.com_zzsdk2_dl_bt_commit) {
            activity.submit();
        }
    }

}
