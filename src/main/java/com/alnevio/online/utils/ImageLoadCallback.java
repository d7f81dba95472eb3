package com.alnevio.online.utils;

/**
 * Result of a BitmapCacheManager load, delivered on the main thread: onStart, then onResult with a
 * Bitmap, a GifDrawable, or null on failure.
 */
public interface ImageLoadCallback {
	void onStart();

	void onResult(Object result);
}
