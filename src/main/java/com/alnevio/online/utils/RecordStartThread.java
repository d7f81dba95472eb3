/*
 * Starts a microphone recording to an AMR-NB file on a worker thread and wires it into the shared
 * MediaRecorderUtil state. It clears any earlier recording, posts the record dialog to the
 * handler, and prepares a TrackingMediaRecorder. Once recording runs, it sets recordingFlag,
 * schedules amplitudeTask and takes a screen-dim wake lock. The recorder object is stored in
 * recordTask both on success and when preparing or starting fails, so later cancel and release
 * calls can reach it.
 */
package com.alnevio.online.utils;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.alnevio.online.config.StoragePaths;

import java.io.File;
import java.util.UUID;

class RecordStartThread extends Thread {

	final MediaRecorderUtil recorder;

	/**
	 * Cleared after the first start failure so run() retries at most once.
	 */
	boolean retryAllowed = true;

	RecordStartThread(MediaRecorderUtil media) {
		this.recorder = media;
	}

	public void run() {
		// Two taps in quick succession get a 150 ms pause before work starts; an interrupt during
		// that pause reports onFailed and ends the thread without recording.
		if (TimeUtils.isRapidTap()) {
			try {
				sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (recorder.amplitudeListener != null) {
					recorder.amplitudeListener.onFailed(e.toString());
				}
				return;
			}
		}

		recorder.amplitude = 0;

		// Any previous recording is cancelled first, and amplitude is zeroed just above so the new
		// session starts from zero.
		recorder.cancelRecording();

		if (recorder.recordDialog != null) {
			recorder.handler.post(new ShowRecordDialogTask(this));
		}
		TrackingMediaRecorder mediaRecorder = null;
		try {
			mediaRecorder = new TrackingMediaRecorder(recorder);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			} else {
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			}
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The name uses currentTimeMillis plus the UUID's low 64 bits, added as numbers before
			// ".amr_" is appended, then passed through FileUtils.toFileName; the file sits under
			// the storage root in a folder named by sdkUserId.
			recorder.recordPath = StoragePaths.storageRoot + File.separator + recorder.sdkUserId
					+ File.separator
					+ FileUtils.toFileName(System.currentTimeMillis() + UUID.randomUUID().getLeastSignificantBits()
							+ ".amr" + "_");
			FileUtils.createFile(recorder.recordPath);
			mediaRecorder.setOutputFile(recorder.recordPath);

			mediaRecorder.prepare();
			try {
				mediaRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed start is retried once: the failed recorder goes into recordTask,
				// retryAllowed is cleared, and run() is re-entered, which calls cancelRecording
				// before building a new recorder; a second failure is rethrown to the outer catch.
				if (this.retryAllowed) {
					Log.e("SocialSdk-Online", "start failed "+e.toString()+" restart()");
					recorder.recordTask = mediaRecorder;
					this.retryAllowed = false;
					this.run();
					return;
				} else {
					throw e;
				}
			}

			// A stop that came while the recorder was being prepared ends this recording at once.
			if (isInterrupted()) {
				recorder.recordTask = mediaRecorder;
				recorder.cancelRecording();
				return;
			}

			// recordingFlag is set only after start succeeded and no stop arrived, and amplitude
			// polling begins 100 ms later.
			recorder.recordingFlag.set(true);

			recorder.handler.postDelayed(recorder.amplitudeTask, 100);

			recorder.wakeLock = recorder.powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE
					| PowerManager.SCREEN_DIM_WAKE_LOCK, "power_tag");
			if (!recorder.wakeLock.isHeld()) {
				recorder.wakeLock.acquire();
			}

			recorder.recordTask = mediaRecorder;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the half-built recorder is still handed to recordTask before
			// cancelRecording runs, the failure toast is posted to the handler thread, and
			// amplitudeListener receives the exception text.
			recorder.recordTask = mediaRecorder;
			Log.e("SocialSdk-Online", "prepare() failed "+e.toString());
			recorder.handler.post(new ShowStartFailedToastTask(this));
			if (recorder.amplitudeListener != null) {
				recorder.amplitudeListener.onFailed(e.toString());
			}
			recorder.cancelRecording();
		}
	}
}
