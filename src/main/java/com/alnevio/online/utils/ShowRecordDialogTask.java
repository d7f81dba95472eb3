/*
 * Switches the record dialog to the STARTRECORD state before showing it; RecordStartThread posts
 * this to the handler only when a dialog exists.
 */
package com.alnevio.online.utils;

import com.alnevio.online.widget.RecordState;

class ShowRecordDialogTask implements Runnable {
	final RecordStartThread starter;

	ShowRecordDialogTask(RecordStartThread starter) {
		this.starter = starter;
	}

	public void run() {
		starter.recorder.recordDialog.updateState(RecordState.STARTRECORD);
		starter.recorder.recordDialog.show();
	}
}
