/*
 * Final step of the profile save, run where it is posted. It dismisses the progress dialog, shows
 * a success toast, closes the user-info dialog and notifies its callBack.
 */
package com.alnevio.online.widget;

import android.widget.Toast;

import com.alnevio.online.utils.StringResource;

class SaveSuccessRunnable implements Runnable {

	SaveSuccessRunnable(LocationSaveThread locationsavethread) {
		saveThread = locationsavethread;
	}

	@Override
	public void run() {
		saveThread.dialog.progressDialog.dismiss();
		// 0 is Toast.LENGTH_SHORT.
		android.widget.Toast toast = Toast.makeText(saveThread.dialog.activity, StringResource.get("sava_userinfo_successed"), 0);
		toast.show();
		saveThread.dialog.dismiss();
		saveThread.dialog.callBack.onCall();
	}

	final LocationSaveThread saveThread;
}
