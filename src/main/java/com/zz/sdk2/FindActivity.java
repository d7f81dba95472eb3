/*
 * Shows one alert with the service contacts and ends the activity when it is dismissed, by OK or
 * by a cancel.
 */
package com.zz.sdk2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Forgot password: tells the hot line and the e-mail of customer service (SDKConfig).
 */
public class FindActivity extends BaseActivity implements DialogInterface.OnDismissListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKConfig config = SDKManager.getInstance(getBaseContext()).getConfig();
		CharSequence hotLine = config.getHotLine(this);
		CharSequence email = config.getServerEmail(this);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.com_zzsdk2_find_title)
				.setMessage(getString(R.string.com_zzsdk2_find_tip, hotLine != null ? hotLine : "-", email != null ? email : "-"))
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnDismissListener(this);
		setDialog(dialog);
		dialog.show();
	}

	/**
	 * Finishes together with the dialog, so no empty screen stays behind.
	 */
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
