/*
 * Follows a speech recording: start with a message id, volume and elapsed updates, the end with
 * duration and text, or a failure.
 */
package com.alnevio.interfaces;

public interface OnSpeechListener {

	public void onStart(long msgId);

	public void onChanged(int volume, int elapsed);

	public void onEnd(long msgId, long duration, String text);

	public void onFailed(String errorMessage);

}
