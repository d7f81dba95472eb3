/*
 * Shows the HTML fetched by HelpContentLoader in the fragment's WebView, with empty base and
 * history URLs and UTF-8 text, then hides the progress bar.
 */
package com.alnevio.online.fragment;

import android.view.View;

/**
 * 后台加载内容，完毕
 * 
 *
 */
class HelpContentShowTask implements Runnable {
	
	HelpContentLoader parent;
	
	String html;
	
	HelpContentShowTask(HelpContentLoader parent, String html) {
		this.parent = parent;
		this.html = html;
	}
	
	@Override
	public void run() {
		parent.fragment.webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    	parent.fragment.progressBar.setVisibility(View.GONE);
	}
}
