/*
 * Reports the result of unfollowing userId to UserInfoFragment. Each outcome hides loading and
 * toasts, and success also removes the user through removeFriend and resets the title to the
 * "add_friend" text.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.StringResource;

/**
 * 结果，取关
 * 
 *
 */
class UnfollowCallback implements CallBack{

	UserInfoFragment fragment;
	
	long userId;
	
	UnfollowCallback(UserInfoFragment fragment, long userId) {
		this.fragment = fragment;
		this.userId = userId;
	}
	
	@Override
	public void onFailed(String reason) {
		fragment.hideLoading();
		fragment.showToast(StringResource.get("cancelfailed"));
	}
	@Override
	public void onSuccessed() {
		fragment.hideLoading();
		fragment.removeFriend(userId);
		fragment.showToast(StringResource.get("cancelfollow"));
		fragment.setTitle(StringResource.get("add_friend"));
	}
	
}
