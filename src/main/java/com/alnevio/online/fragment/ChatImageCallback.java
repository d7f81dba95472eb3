/*
 * Fills one chat image view when an async image load reports back. Each callback finds its view
 * through messageList.findViewWithTag(tag), so if no view carries that tag any more the result is
 * dropped. The adapter's failed-URL set, keyed by key, is updated to match the outcome.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.libs.gif.GifDrawable;
import com.alnevio.online.utils.ImageLoadCallback;

class ChatImageCallback implements ImageLoadCallback{
	
	ChatFragment fragment;
	
	String tag;
	
	String url;
	
	String key;
	
	/**
	 * When true, a failed load leaves both the view and the failed-URL set untouched.
	 */
	boolean silent;
	
	ChatImageCallback(ChatFragment fragment, String tag, String url, String key, boolean silent) {
		this.fragment = fragment;
		this.tag = tag;
		this.url = url;
		this.key = key;
		this.silent = silent;
	}
	
	@Override
	public void onStart() {
		ImageView targetView = (ImageView) fragment.messageList.findViewWithTag(tag);
		if (targetView != null) {
			targetView.setImageBitmap(fragment.resourceHelper.loadResBitmap(fragment.activity, url));
		}
	}
	@Override
	public void onResult(Object result) {
		ImageView targetView = (ImageView) fragment.messageList.findViewWithTag(tag);
		if (targetView != null) {
			if (result != null) {
				if (result instanceof Bitmap) {
					fragment.chatAdapter.removeFailedUrl(key);
					targetView.setImageBitmap((Bitmap) result);
				} else if (result instanceof GifDrawable) {
					fragment.chatAdapter.removeFailedUrl(key);
					targetView.setImageDrawable((GifDrawable) result);
				} else {
					if (! silent) {
						fragment.chatAdapter.addFailedUrl(key);
						targetView.setImageBitmap(fragment.resourceHelper.loadResBitmap(fragment.activity, "load_failed_two.png"));
					}
				}
			} else {
				if (! silent) {
					fragment.chatAdapter.addFailedUrl(key);
					targetView.setImageBitmap(fragment.resourceHelper.loadResBitmap(fragment.activity, "load_failed_two.png"));
				}
			}
		}
	}
	
}
