/*
 * Listener for the confirm dialog's "cancel" button; calling cancel on the JsResult makes the
 * page's confirm() return false.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	
	WebViewChromeClient parent; 
	
	JsResult result;
	
	JsConfirmCancelListener(WebViewChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
	
}
