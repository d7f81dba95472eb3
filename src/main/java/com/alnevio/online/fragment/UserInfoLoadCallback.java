/*
 * Receives the async user-info fetch for UserInfoFragment. Both outcomes hide the loading
 * indicator, and success fills the page from the returned UserInfo.
 */
package com.alnevio.online.fragment;

import android.view.View;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UserInfoCallback;

/**
 * 获取用户信息回调（异步获取）
 * 
 *
 */
class UserInfoLoadCallback implements UserInfoCallback {

	UserInfoFragment fragment;
	
	UserInfoLoadCallback(UserInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLoading() {
		// 无后续动作
	}
	@Override
	public void onSuccess(UserInfo userInfo) {
		fragment.hideLoading();
		fragment.fillUserInfo(userInfo);
	}
	@Override
	public void onFailure() {
		fragment.hideLoading();
		fragment.showToast(StringResource.get("get_userinfo_failed"));
		fragment.headImage.setImageBitmap(fragment.resourceHelper.loadResBitmap(fragment.activity, "userinfo_default_head.png"));
		// Hiding the nickname and the add-friend and send buttons leaves only the default head, so
		// no action can be taken on a user whose details failed to load.
		fragment.nicknameText.setVisibility(View.GONE);
		fragment.addFriendButton.setVisibility(View.GONE);
		fragment.sendButton.setVisibility(View.GONE);
	}
	
}
