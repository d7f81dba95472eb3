/*
 * Mirrors the WebView's load progress onto UsingHelpFragment's progress bar.
 */
package com.alnevio.online.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载页面，进度条跟踪
 * 
 *
 */
class HelpWebChromeClient extends WebChromeClient {
	
	UsingHelpFragment fragment;
	
	HelpWebChromeClient(UsingHelpFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Progress runs from 0 to 100, and only a full 100 hides the bar, so a page stuck at 90
		// keeps it showing.
		if (newProgress == 100) {
			fragment.progressBar.setVisibility(View.GONE);
		} else {
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
		fragment.progressBar.setProgress(newProgress);
    }
	
}
