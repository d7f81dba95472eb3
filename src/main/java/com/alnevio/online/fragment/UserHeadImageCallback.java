/*
 * Loads UserInfoFragment's head image: the default head is shown when loading starts and is
 * replaced only if a Bitmap arrives, so a failed load keeps the default.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;

import com.alnevio.online.utils.ImageLoadCallback;

/**
 * 用户头像回显
 * 
 *
 */
class UserHeadImageCallback implements ImageLoadCallback{

	UserInfoFragment fragment;
	
	UserHeadImageCallback(UserInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onStart() {
		fragment.headImage.setImageBitmap(fragment.resourceHelper.loadResBitmap(fragment.activity, "userinfo_default_head.png"));
	}
	@Override
	public void onResult(Object result) {
		if (result != null && result instanceof Bitmap) {
			fragment.headImage.setImageBitmap((Bitmap) result);
		}
	}
	
}
