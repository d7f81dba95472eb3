/*
 * Shows the start_record_failed string as a short toast, then cancels the record dialog if one
 * exists so a failed start does not leave it open.
 */
package com.alnevio.online.utils;

import android.widget.Toast;

class ShowStartFailedToastTask implements Runnable {

	final RecordStartThread starter;

	ShowStartFailedToastTask(RecordStartThread starter) {
		this.starter = starter;
	}

	public void run() {
		Toast.makeText(starter.recorder.context, StringResource.get("start_record_failed"), 0).show();
		if (starter.recorder.recordDialog != null) {
			starter.recorder.recordDialog.cancel();
		}
	}
}
