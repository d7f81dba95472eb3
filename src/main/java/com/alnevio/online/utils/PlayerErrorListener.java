/*
 * Handles media player errors for a VoicePlayer. A dead media server ends the current voice and
 * marks the error handled. Any other error resets the views and reports to the state callback.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

/**
 * 播放器错误监听器
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	
	final VoicePlayer owner;
	
	PlayerErrorListener(VoicePlayer owner) {
		this.owner = owner;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			if (owner.voiceCallListener != null) {
				owner.voiceCallListener.onVoiceEnd(owner.voiceId);
			}
			return true;
		} else {
			owner.updateViews(false);
			if (owner.stateCallback != null) {
				owner.stateCallback.onError();
			}
		}

		// Returning false lets MediaPlayer go on to call its completion listener.
		return false;
	}
	
}
