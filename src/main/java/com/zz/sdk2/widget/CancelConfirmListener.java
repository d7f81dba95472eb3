package com.zz.sdk2.widget;

import android.content.DialogInterface;

/**
 * "Yes" of the cancel question: reports the cancel and closes the web dialog.
 */
class CancelConfirmListener implements DialogInterface.OnClickListener {
	final WebLoginDialog dialog;

	CancelConfirmListener(WebLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface d, int which) {
		dialog.notifyCancel();
		dialog.dismiss();
	}
}
