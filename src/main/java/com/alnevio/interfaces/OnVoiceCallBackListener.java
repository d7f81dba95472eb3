/*
 * Voice playback events: each voice's start with player id and duration, its end, and the end of
 * all voices.
 */
package com.alnevio.interfaces;

public interface OnVoiceCallBackListener {

	public void onVoiceStart(long msgId, String playerId, long duration);

	public void onVoiceEnd(long msgId);

	public void onAllVoiceEnd();

}
