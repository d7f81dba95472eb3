/*
 * Releases a TrackingMediaRecorder on its own thread, skipping it when its released flag shows
 * release already ran, and logs any exception instead of propagating it.
 */
package com.alnevio.online.utils;

class ReleaseRecorderThread extends Thread {
	
	final MediaRecorderUtil recorder;
	
	final TrackingMediaRecorder mediaRecorder;
	
	ReleaseRecorderThread(MediaRecorderUtil machine, TrackingMediaRecorder task) {
		this.recorder = machine;
		this.mediaRecorder = task;
	}
	
	public void run() {
		if (!mediaRecorder.released) {
			try {
				mediaRecorder.release();
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}
}
