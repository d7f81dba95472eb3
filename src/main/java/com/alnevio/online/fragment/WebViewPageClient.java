/*
 * Forwards page-start, page-finish and URL-override decisions from the WebView to WebViewFragment,
 * and toasts load errors.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient {
	
	WebViewFragment fragment;
	
	WebViewPageClient(WebViewFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.onPageFinished(view, url);
	}
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.onPageStarted(view, url, favicon);
    }
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The fragment's return value decides; true stops the WebView from loading the URL itself.
		return fragment.shouldOverrideUrlLoading(view, url);
	}
	
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The toast shows the error description after a fixed prefix; the error code and failing
		// URL are not used.
		fragment.showToast("Oh no! " + description);
	}
}
