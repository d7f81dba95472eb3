/*
 * Runnable that tells an image load's callback that the load has started; a null callback is
 * skipped.
 */
package com.alnevio.online.utils;

class LoadStartNotifier implements Runnable {
	final BitmapCacheManager tm;
	final ImageLoadCallback callback;

	LoadStartNotifier(BitmapCacheManager tm, ImageLoadCallback callback) {
		this.tm = tm;
		this.callback = callback;
	}

	public void run() {
		if (callback != null) {
			callback.onStart();
		}
	}
}
