/*
 * A MediaRecorder that records whether release was called, setting the flag before the real
 * release so ReleaseRecorderThread can skip an already released recorder.
 */
package com.alnevio.online.utils;

import android.media.MediaRecorder;

class TrackingMediaRecorder extends MediaRecorder {
	final MediaRecorderUtil recorder;

	boolean released = false;

	TrackingMediaRecorder(MediaRecorderUtil recorder) {
		this.recorder = recorder;
	}

	public void release() {
		this.released = true;
		super.release();
	}
}
