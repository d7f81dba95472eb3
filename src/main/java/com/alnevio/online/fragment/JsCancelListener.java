/*
 * Cancels the page's pending JavaScript result when its dialog is cancelled, so the page's
 * confirm() call gets a negative answer.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnCancelListener {
    
    WebViewChromeClient parent; 
	
	JsResult result;
	
	JsCancelListener(WebViewChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
    
}
