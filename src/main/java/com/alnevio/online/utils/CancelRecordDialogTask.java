/*
 * Runnable that cancels the record dialog held by the given MediaRecorderUtil; the dialog is used
 * without a null check.
 */
package com.alnevio.online.utils;

class CancelRecordDialogTask implements Runnable{
	
	final MediaRecorderUtil recorder;
	
	CancelRecordDialogTask(MediaRecorderUtil machine) {
		this.recorder = machine;
	}
	
	public void run() {
		recorder.recordDialog.cancel();
	}
}
