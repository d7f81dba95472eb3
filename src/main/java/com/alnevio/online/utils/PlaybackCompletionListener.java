/*
 * When a MediaPlayer finishes, tells VoicePlayer's listener which voiceId ended, resets its views
 * with updateViews(false), then notifies the observer; either callback is skipped when unset.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final VoicePlayer voicePlayer;
	
	PlaybackCompletionListener(VoicePlayer voicePlayer) {
		this.voicePlayer = voicePlayer;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (voicePlayer.voiceCallListener != null) {
			voicePlayer.voiceCallListener.onVoiceEnd(voicePlayer.voiceId);
		}
		voicePlayer.updateViews(false);
		if (voicePlayer.observer != null) {
			voicePlayer.observer.onComplete();
		}
	}
}
