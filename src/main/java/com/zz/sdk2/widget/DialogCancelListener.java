package com.zz.sdk2.widget;

import android.content.DialogInterface;

/**
 * A cancelled web dialog reports the cancel.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	final WebLoginDialog dialog;

	DialogCancelListener(WebLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface d) {
		dialog.notifyCancel();
	}
}
