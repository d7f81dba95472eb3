/*
 * Handles a tap on a user's avatar in UserInfoFragment by logging the "click_Avatar_User" stats
 * event, then starting PictureFragment with the user's head URL passed in the bundle under
 * "image_path".
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.View;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UmengStats;

class AvatarClickListener implements View.OnClickListener{

	UserInfoFragment fragment;
	
	UserInfo userInfo;
	
	AvatarClickListener(UserInfoFragment fragment, UserInfo userInfo) {
		this.fragment = fragment;
		this.userInfo = userInfo;
	}
	
	public void onClick(View v) {
		UmengStats.reportEvent(fragment.activity, "click_Avatar_User");
		Bundle bundle = new Bundle();
		bundle.putString("image_path", userInfo.getHeadUrl());
		fragment.startBaseFragment(PictureFragment.class, bundle);
	}

}
