/*
 * Listener for the confirm dialog's "confirm" button; calling confirm on the JsResult makes the
 * page's confirm() call return true.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
	
	WebViewChromeClient parent; 
	
	JsResult result;
	
	JsConfirmOkListener(WebViewChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
	
}
