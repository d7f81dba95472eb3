/*
 * Key listener for the JavaScript alert dialog that consumes every key, Back included, by
 * returning true.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class JsAlertKeyListener implements DialogInterface.OnKeyListener {

	WebViewChromeClient parent; 
	
	JsAlertKeyListener(WebViewChromeClient parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
	
}
