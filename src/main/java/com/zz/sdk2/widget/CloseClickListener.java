package com.zz.sdk2.widget;

import android.view.View;

/**
 * The close button asks before cancelling.
 */
class CloseClickListener implements View.OnClickListener {
	final WebLoginDialog dialog;

	CloseClickListener(WebLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.confirmCancel();
	}
}
