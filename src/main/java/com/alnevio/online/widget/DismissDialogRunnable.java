/*
 * Dismisses the user-info dialog's progress dialog. It is posted through the fragment when the
 * profile upload fails, reaching the dialog through the callback's thread.
 */
package com.alnevio.online.widget;

class DismissDialogRunnable implements Runnable {

	DismissDialogRunnable(HeadUploadCallBack headuploadcallback) {
		callBack = headuploadcallback;
	}

	@Override
	public void run() {
		callBack.uploadThread.dialog.progressDialog.dismiss();
	}

	final HeadUploadCallBack callBack;
}
