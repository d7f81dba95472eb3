/*
 * Told when a voice, given by id, starts with its duration, and when it ends.
 */
package com.alnevio.interfaces;

public interface OnSingleVoiceCallListener {

	public void onVoiceStart(long voiceId, int duration);

	public void onVoiceEnd(long voiceId);

}
