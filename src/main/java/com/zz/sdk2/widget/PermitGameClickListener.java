/*
 * Opens the game terms, read from a raw resource, over the activity the listener was built with,
 * each time the view is clicked.
 */
package com.zz.sdk2.widget;

import android.app.Activity;
import android.view.View;

import com.zz.sdk2.ProtocolDisplay;
import com.zz.sdk2.R;

/**
 * Shows the game terms.
 */
class PermitGameClickListener implements View.OnClickListener {
	final Activity activity;

	PermitGameClickListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each click opens a fresh display of the same terms.
	 */
	public void onClick(View v) {
		ProtocolDisplay.show(activity, null, R.raw.protocol_game);
	}
}
