package com.alnevio.online.utils;

/**
 * Polls the recorder every 100 ms while recording: keeps the level in amplitude, shows the
 * matching frame of ampImages in the record dialog (0 to 32767 in equal steps) and reports it.
 */
class AmplitudeTask implements Runnable {
	final MediaRecorderUtil recorder;

	AmplitudeTask(MediaRecorderUtil recorder) {
		this.recorder = recorder;
	}

	public void run() {
		if (!recorder.recordingFlag.get() || recorder.recordTask == null) {
			return;
		}
		try {
			recorder.amplitude = recorder.recordTask.getMaxAmplitude();
		} catch (IllegalStateException e) {
			return;
		}
		int frame = Math.min(recorder.ampImages.length - 1, recorder.amplitude * recorder.ampImages.length / 32768);
		if (recorder.recordDialog != null) {
			recorder.recordDialog.getAmpImage().setBackgroundDrawable(
					recorder.imageCache.loadDrawable(recorder.context, recorder.ampImages[frame]));
		}
		if (recorder.amplitudeListener != null) {
			recorder.amplitudeListener.onAmplitudeChanged(recorder.amplitude);
		}
		recorder.handler.postDelayed(this, 100);
	}
}
