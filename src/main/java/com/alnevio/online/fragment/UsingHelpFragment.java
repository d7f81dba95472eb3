/*
 * Shows a help page in a WebView, either from a "url" argument or, when none is given, through
 * HelpContentLoader, a background thread started for a "type" argument. onCreate reads the
 * arguments, and createContentView builds a 3dp progress bar above the web view. onViewCreated
 * installs both clients and starts loading. Back steps through web history before leaving the
 * screen.
 */
package com.alnevio.online.fragment;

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

public class UsingHelpFragment extends BaseViewFragment{
	
	protected WebView webView;
	protected ProgressBar progressBar;
	protected String url;
	protected String title3;
	protected String type;
	
	/**
	 * A Thread can only be started once, so onViewCreated checks that it is still NEW before
	 * starting it; a recreated view will not start it again.
	 */
	Thread pageLoader = new HelpContentLoader(this);
	
	/**
	 * 如果不需要读取activity的arguments，需要将此值设为false
	 */
	protected boolean readArguments = true;
	
	WebChromeClient chromeClient = new HelpWebChromeClient( this) ;
	WebViewClient webViewClient = new HelpWebViewClient(this);
	
	
	@Override
	protected View createContentView() {
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		
		
		progressBar = new ProgressBar(activity,null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		progressBar.setMax(100);
		// -1 is MATCH_PARENT: the bar spans the full width and is 3dp tall.
		view.addView(progressBar,-1,DensityUtil.dpToPx(activity, 3));
		
		webView = new WebView(activity);
		webView.requestFocus();
		WebSettings ws = webView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);// 设置支持Javascript  
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		view.addView(webView,-1,-1);
		
		return  view;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setTitle2(title3);
	}



	@Override
	public void onBackPressed() {
		try {
			if (webView!=null&&webView.canGoBack()){
				webView.goBack();
				return;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		super.onBackPressed();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(true);
		if (readArguments){
			Bundle data = getArguments();
			if (data == null){
				// Subclasses that keep readArguments true must always pass an argument bundle.
				throw new IllegalStateException("getArguments() is null!!!");
			}
			url = data.getString("url");
			title3 = data.getString("title");
			// type is read only when url is missing, so url wins when both are given.
			if(url == null){
				type = data.getString("type");				
			}
		}
	}
     
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception here, such as webView being null when no view was ever created, is logged
		// instead of thrown.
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

		if(url != null){
			webView.loadUrl(url);
		}else if(type != null && pageLoader.getState() == Thread.State.NEW){
			pageLoader.start();
		}
	}

}
