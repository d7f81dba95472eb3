/*
 * Handles clicks on the old password-change screen: the back button finishes the activity and the
 * commit button submits.
 */
package com.zz.sdk2;

import android.view.View;

class ModifyOldClickListener implements View.OnClickListener {

    final ModifyActivity_old activity;

    ModifyOldClickListener(ModifyActivity_old a) {
        activity = a;
    }

    public void onClick(View v) {
        // Throttled clicks and views without an id are ignored, and any other id does nothing.
        if (activity.isThrottled()) return;
        int id = v.getId();
        if (id == View.NO_ID) return;
        if (id == R.id.com_zzsdk2_bt_title_back) {
            activity.finish();
        } else if (id == R.id.com_zzsdk2_bt_commit) {
            activity.submit();
        }
    }

}
