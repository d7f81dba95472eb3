/*
 * Passes a fetched user's nickname and head URL to ChatFragment.setUserInfo for the row named by
 * key and label. On failure the name shown is the decimal user id with no head URL, so 1024
 * becomes "1024".
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

class ChatUserInfoCallback implements UserInfoCallback {

	ChatFragment fragment;
	
	String key;
	
	String label;
	
	long userId;
	
	ChatUserInfoCallback(ChatFragment fragment, String key, String label, long userId) {
		this.fragment = fragment;
		this.key = key;
		this.label = label;
		this.userId = userId;
	}
	
	@Override
	public void onLoading() {
		// 无后续动作
	}
	@Override
	public void onSuccess(UserInfo userInfo) {
		CharSequence nickname = userInfo.getNickName();
		fragment.setUserInfo(nickname, userInfo.getHeadUrl(), key, label, false);
	}
	@Override
	public void onFailure() {
		fragment.setUserInfo("" + userId, null, key, label, false);
	}
	
}
