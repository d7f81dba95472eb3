/*
 * Shows a required web address in a WebView whose title bar follows the page title. onCreate
 * insists on a non-blank "url" argument, and createContentView builds a 3dp progress bar over a
 * full-size web view. onViewCreated installs the chrome, page and download handlers and only then
 * loads the address. Back steps through web history before leaving the screen.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringUtils;

public class WebViewFragment extends BaseViewFragment{
	
	protected WebView webView;
	protected ProgressBar progressBar;
	protected String url;
	
	/**
	 * 如果不需要读取activity的arguments，需要将此值设为false
	 */
	protected boolean readArguments = true;
	
	WebChromeClient chromeClient = new WebViewChromeClient( this) ;
	WebViewClient webViewClient = new WebViewPageClient(this);
	
	
	@Override
	protected View createContentView() {
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		
		
		progressBar = new ProgressBar(activity,null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		progressBar.setMax(100);
		view.addView(progressBar,-1,DensityUtil.dpToPx(activity, 3));
		
		webView = new WebView(activity);
		webView.requestFocus();
		WebSettings ws = webView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Wide viewport with overview mode lays a page out at its declared width and zooms out so
		// it fits the screen.
		ws.setUseWideViewPort(true);  
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);// 设置支持Javascript 
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		view.addView(webView,-1,-1);
		
		return  view;
	}
	
	
	public void onPageFinished(WebView view, String url) {
		// Title bar follows the page title both when a page starts and when it finishes loading.
		setTitle2(view.getTitle());
	}


	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		setTitle2(view.getTitle());
	}
	/**
	 * Loads every requested address in this same WebView and returns true to mark the navigation
	 * as handled.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
			view.loadUrl(url);
			
		return true;
	}



	@Override
	public void onBackPressed() {
		if (webView!=null&&webView.canGoBack()){
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(true);
		if (readArguments){
			Bundle data = getArguments();
			if (data == null){
				throw new IllegalStateException("getArguments() is null!!!");
			}
			url = data.getString("url");
			// Blank addresses fail here as well as null ones, e.g. "  " throws.
			if (StringUtils.isBlank(url)){
				throw new IllegalStateException("getArguments() data is null!!!");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions, such as from a web view that was never created, are logged rather than
		// thrown.
		try{
			webView.stopLoading();
			webView.destroy();
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		  
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		// The download listener and both clients are installed before loadUrl, so the first page
		// already uses them.
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.loadUrl(url);
	}

}
