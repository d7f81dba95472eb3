/*
 * Hands a checked recording's file path and maxDuration to the recorder's successListener;
 * VoiceDurationCheckThread posts it to the handler so the listener runs on that handler's thread.
 */
package com.alnevio.online.utils;

class SendRecordSuccessTask implements Runnable {

	final VoiceDurationCheckThread task;
	
	SendRecordSuccessTask(VoiceDurationCheckThread task) {
		this.task = task;
	}
	
	public void run() {
		task.recorder.successListener.onMediaRecorderSuccess(task.filePath, task.maxDuration);
	}
}
