package com.alnevio.online.utils;

/**
 * Told when VoicePlayer finishes playing a voice.
 */
interface VoiceObserver {
	void onComplete();
}
