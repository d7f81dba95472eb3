package com.alnevio.online.utils;

import com.alnevio.online.config.StoragePaths;

/**
 * Downloads url into imageCacheDir (once; the file is reused afterwards), then decodes it as
 * LoadLocalImageTask does, cached under the url.
 */
class DownloadImageTask extends LoadLocalImageTask {

	DownloadImageTask(BitmapCacheManager tm, String url, boolean isGif, ImageLoadCallback callback) {
		super(tm, url, isGif, callback);
	}

	public void run() {
		String file = StoragePaths.imageCacheDir + FileUtils.toFileName(path);
		if (!FileUtils.exists(file) && !FileUtils.saveToFile(file, HttpUtils.openStream(path, 10000))) {
			tm.postResult(callback, null);
			return;
		}
		postDecoded(file);
	}
}
