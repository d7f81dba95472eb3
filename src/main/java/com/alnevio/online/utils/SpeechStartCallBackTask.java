/*
 * Tells the SpeechUtils listener that recording started, passing the current msgId.
 */
package com.alnevio.online.utils;

class SpeechStartCallBackTask implements Runnable {

	final SpeechUtils speech;
	
	SpeechStartCallBackTask(SpeechUtils speech) {
		this.speech = speech;
	}
	
	public void run() {
		this.speech.speechListener.onStart(this.speech.msgId);
	}
}
