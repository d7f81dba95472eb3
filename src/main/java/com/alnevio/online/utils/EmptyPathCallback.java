/*
 * Reports an empty path on the main thread by calling onStart and then onResult(null), so callers
 * still see both events.
 */
package com.alnevio.online.utils;

class EmptyPathCallback implements Runnable {
	
	EmptyPathCallback(BitmapCacheManager tm, ImageLoadCallback callback) {
		this.tm = tm;
		this.callback = callback;
	}
	
	final BitmapCacheManager tm;
	final ImageLoadCallback callback;

	@Override
	public void run() {
		callback.onStart();
		callback.onResult(null);
	}
}
