/*
 * Hands any download started in WebViewFragment's page to DeviceUtils.openUrl with only its URL;
 * the other download details are ignored.
 */
package com.alnevio.online.fragment;

import android.webkit.DownloadListener;

import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.Logger;

class WebDownloadListener implements DownloadListener {
	
	WebViewFragment fragment;
	
	WebDownloadListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,
			long contentLength) {
		try {
			DeviceUtils.openUrl(fragment.activity, url);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
}
