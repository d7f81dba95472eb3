/*
 * Drives WebViewFragment's progress bar from load progress, and replaces the page's JavaScript
 * alert and confirm with native dialogs whose keys are all swallowed.
 */
package com.alnevio.online.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alnevio.online.utils.StringResource;

/**
 * 加载页面，进度条跟踪
 * 重写JS弹框
 * 
 *
 */
class WebViewChromeClient extends WebChromeClient {
	
	WebViewFragment fragment;
	
	WebViewChromeClient(WebViewFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
        builder.setTitle(StringResource.get("tip")).setMessage(message)  
        .setPositiveButton(StringResource.get("confirm"), null);  
        // 屏蔽所有按键
        builder.setOnKeyListener(new JsAlertKeyListener(this)); 
        builder.setCancelable(false); 
        builder.create().show(); 
        // The alert is confirmed right after show(), so the script resumes without waiting; the OK
        // button has no listener and only closes the dialog.
        result.confirm();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {

		// Before-unload prompts keep the default WebChromeClient handling.
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
        // The "cancel" text sits on the positive button and "confirm" on the neutral one, and each
        // button settles the JsResult its own way.
        builder.setTitle(StringResource.get("tip")).setMessage(message)  
        .setPositiveButton(StringResource.get("cancel"), new JsConfirmCancelListener(this, result))  
        .setNeutralButton(StringResource.get("confirm"), new JsConfirmOkListener(this, result)); 
        // 对话框取消时，取消JS结果
        builder.setOnCancelListener(new JsCancelListener(this, result));    
        builder.setOnKeyListener(new JsConfirmKeyListener(this));    
        builder.create().show();    
        // Returning true tells the WebView that this client handles the result, so one of the
        // listeners must settle it.
        return true; 
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Only a progress of 100 hides the bar.
		if (newProgress == 100) {
			fragment.progressBar.setVisibility(View.GONE);
		} else {
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
		fragment.progressBar.setProgress(newProgress);
    }
	
}
