/*
 * Ticks once per second while speech is not stopped: it adds 1000 to elapsedSeconds, reports
 * tickCount and elapsedSeconds, and reposts itself, so three runs add 3000.
 */
package com.alnevio.online.utils;

class SpeechTimerTask implements Runnable {

	final SpeechUtils speech;
	
	SpeechTimerTask(SpeechUtils speech) {
		this.speech = speech;
	}
	
	public void run() {
		if (!speech.stopped) {
			speech.elapsedSeconds += 1000;
			if (speech.speechListener != null) {
				speech.speechListener.onChanged(speech.tickCount, speech.elapsedSeconds);
			}
			speech.handler.postDelayed(this, 1000);
		}
	}
}
