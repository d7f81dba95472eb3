package com.alnevio.online.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the help pages' links in the help view and shows load errors as a toast.
 */
class HelpWebViewClient extends WebViewClient {

	UsingHelpFragment fragment;

	HelpWebViewClient(UsingHelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.showToast("Oh no! " + description);
	}
}
