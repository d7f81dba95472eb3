/*
 * Runnable that hands a finished load's result, which may be null, to the callback's onResult.
 * Unlike LoadStartNotifier, it does not check the callback for null.
 */
package com.alnevio.online.utils;

class PostResultRunnable implements Runnable {
	final BitmapCacheManager tm;
	final ImageLoadCallback callback;
	final Object result;

	PostResultRunnable(BitmapCacheManager tm, ImageLoadCallback callback, Object result) {
		this.tm = tm;
		this.callback = callback;
		this.result = result;
	}

	public void run() {
		callback.onResult(result);
	}
}
