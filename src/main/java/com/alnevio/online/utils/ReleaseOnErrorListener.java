/*
 * Unblocks a waiting VoicePlayTask only when the media server died; for other errors it returns
 * false, which makes MediaPlayer call the completion listener, and that listener releases the
 * semaphore.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

class ReleaseOnErrorListener implements MediaPlayer.OnErrorListener {

	final VoicePlayTask task;

	ReleaseOnErrorListener(VoicePlayTask task) {
		this.task = task;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			this.task.finished.release();
			return true;
		}
		
		return false;
	}
}
