/*
 * Shows TextFragment's image, with a "head_loading.png" placeholder while loading and the loaded
 * picture afterwards.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.alnevio.online.utils.ImageLoadCallback;

/**
 * TextFragment页面的图片回调
 * 
 *
 */
class TextFragmentImageCallback implements ImageLoadCallback {
	
	TextFragment fragment;
	
	TextFragmentImageCallback(TextFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onStart() {
		fragment.imageView.setImageBitmap(fragment.imageLoader.loadResBitmap(fragment.activity, "head_loading.png"));
	}
	@Override
	public void onResult(Object result) {
		// Only a Bitmap is shown, which also makes the view visible; any other result leaves the
		// placeholder and the visibility unchanged.
		if (result != null && result instanceof Bitmap) {
			fragment.imageView.setVisibility(View.VISIBLE);
			fragment.imageView.setImageBitmap((Bitmap) result);
		}
	}
	
}
