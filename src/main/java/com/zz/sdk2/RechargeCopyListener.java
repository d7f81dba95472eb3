/*
 * Copies the text built for a recharge order to the clipboard when a dialog button is pressed. It
 * shows a success toast, then dismisses the dialog through ProgressHelper with the flag false.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.zz.sdk2.social.ProgressHelper;

class RechargeCopyListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;
    final RechargeOrder order;

    RechargeCopyListener(RechargeActivity a, RechargeOrder o) {
        activity = a;
        order = o;
    }

    @SuppressWarnings("deprecation")
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied and no toast is shown, but the dialog is
        // still dismissed.
        if (clipboard != null) {
            String value = RechargeActivity.buildOrderText(activity, order);
            clipboard.setText(value);
            activity.showToastRes(R.string.com_zzsdk2_recharge_tip_copy_success);
        }
        ProgressHelper.dismiss(dialog, false);
    }
}
