/*
 * Releases the play task's finished semaphore when playback ends, which unblocks VoicePlayTask.run
 * waiting in acquire so it can clean up.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

	final VoicePlayTask task;

	ReleaseOnCompletionListener(VoicePlayTask task) {
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.task.finished.release();
	}
}
