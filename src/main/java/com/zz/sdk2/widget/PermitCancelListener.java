package com.zz.sdk2.widget;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Leaving the permit dialog without agreeing closes the screen that asked: no consent, no login.
 */
class PermitCancelListener implements DialogInterface.OnCancelListener {
	final Activity activity;

	PermitCancelListener(Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
