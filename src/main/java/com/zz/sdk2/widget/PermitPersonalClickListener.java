/*
 * Opens the user agreement on personal data, read from a raw resource, over the activity given at
 * construction, on each click of the view.
 */
package com.zz.sdk2.widget;

import android.app.Activity;
import android.view.View;

import com.zz.sdk2.ProtocolDisplay;
import com.zz.sdk2.R;

/**
 * Shows the user agreement on personal data.
 */
class PermitPersonalClickListener implements View.OnClickListener {
	final Activity activity;

	PermitPersonalClickListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Clicking again shows the agreement again.
	 */
	public void onClick(View v) {
		ProtocolDisplay.show(activity, null, R.raw.protocol);
	}
}
