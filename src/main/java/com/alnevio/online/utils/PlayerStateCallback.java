package com.alnevio.online.utils;

/**
 * Told when VoicePlayer fails to play a voice.
 */
interface PlayerStateCallback {
	void onError();
}
