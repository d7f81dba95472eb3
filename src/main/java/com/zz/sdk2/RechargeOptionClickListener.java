/*
 * Applies a choice from an option dialog: the option selects the clicked index, the dialog closes,
 * the activity marks and saves the option, and the list adapter redraws.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.a.RechargeOption;

class RechargeOptionClickListener implements DialogInterface.OnClickListener {
    final RechargeActivity activity;
    final RechargeOption option;

    RechargeOptionClickListener(RechargeActivity activity, RechargeOption option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        option.select(which);
        dialog.dismiss();
        RechargeActivity.markSelected(activity, option);
        RechargeActivity.saveOption(activity, option);
        // Refreshed last so that the list reflects an option state that is already marked and
        // saved.
        activity.adapter.notifyDataSetChanged();
    }
}
