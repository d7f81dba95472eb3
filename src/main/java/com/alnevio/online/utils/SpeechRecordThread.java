/*
 * Runs SpeechUtils.record on a separate thread so the caller is not blocked.
 */
package com.alnevio.online.utils;

class SpeechRecordThread extends Thread {

	final SpeechUtils speech;
	
	SpeechRecordThread(SpeechUtils speech) {
		this.speech = speech;
	}
	
	public void run() {
		this.speech.record();
	}
}
