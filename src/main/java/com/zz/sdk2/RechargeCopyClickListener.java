/*
 * Dialog button handler that copies the activity's orderInfo to the clipboard, shows a success
 * toast and dismisses the dialog.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.zz.sdk2.social.ProgressHelper;

class RechargeCopyClickListener implements DialogInterface.OnClickListener {
    final RechargeActivity activity;

    RechargeCopyClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast appears, but the dialog is
        // still dismissed.
        if (clipboard != null) {
            clipboard.setText(this.activity.orderInfo);
            this.activity.showToastRes(R.string.com_zzsdk2_recharge_tip_copy_success);
        }
        ProgressHelper.dismiss(dialog, false);
    }
}
