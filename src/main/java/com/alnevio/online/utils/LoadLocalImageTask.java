package com.alnevio.online.utils;

import android.graphics.Bitmap;

import com.alnevio.libs.gif.GifDrawable;

/**
 * Decodes an image file on the loader thread, caches it under its path and posts it. When isGif
 * is set the file is played as a GifDrawable (key "gif " + path); a file that is no GIF falls back
 * to a Bitmap. A file that decodes to nothing gives onResult(null).
 */
class LoadLocalImageTask implements Runnable {
	final BitmapCacheManager tm;
	final String path;
	final boolean isGif;
	final ImageLoadCallback callback;

	LoadLocalImageTask(BitmapCacheManager tm, String path, boolean isGif, ImageLoadCallback callback) {
		this.tm = tm;
		this.path = path;
		this.isGif = isGif;
		this.callback = callback;
	}

	public void run() {
		postDecoded(path);
	}

	final void postDecoded(String file) {
		Object result = null;
		if (isGif) {
			try {
				result = new GifDrawable(file);
				tm.memoryCache.put("gif " + path, result);
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		if (result == null) {
			Bitmap bitmap = BitmapUtils.decodeFile(file);
			tm.cacheBitmap(path, bitmap);
			result = bitmap;
		}
		tm.postResult(callback, result);
	}
}
