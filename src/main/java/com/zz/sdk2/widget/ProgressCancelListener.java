package com.zz.sdk2.widget;

import android.content.DialogInterface;

/**
 * Cancelling the page-loading wait cancels the web dialog.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final WebLoginDialog dialog;

	ProgressCancelListener(WebLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface d) {
		dialog.notifyCancel();
		dialog.dismiss();
	}
}
