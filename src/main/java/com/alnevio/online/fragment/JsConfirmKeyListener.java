/*
 * Key listener for the confirm dialog that swallows every key, so Back cannot dismiss it while the
 * result is still unresolved.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class JsConfirmKeyListener implements DialogInterface.OnKeyListener {
    
    WebViewChromeClient parent; 
    
    JsConfirmKeyListener(WebViewChromeClient parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
    
}
