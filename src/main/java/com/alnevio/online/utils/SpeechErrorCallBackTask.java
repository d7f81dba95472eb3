/*
 * Reports a recording error to the SpeechUtils listener with a fixed message; the listener is
 * called without a null check.
 */
package com.alnevio.online.utils;

class SpeechErrorCallBackTask implements Runnable {
	
	final SpeechUtils speech;

	SpeechErrorCallBackTask(SpeechUtils speech) {
		this.speech = speech;
	}

	public void run() {
		this.speech.speechListener.onFailed("SpeechUtils record error");
	}
}
