/*
 * Reports a follow request's result to UserInfoFragment. Both outcomes hide the loading indicator
 * and toast a message. On success the title switches to the "delete_friend" text, a FriendInfo for
 * userId is added to the connect manager's friend list, and then the friend-list change is
 * announced.
 */
package com.alnevio.online.fragment;

import ZXIN.FriendInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.StringResource;

/**
 * 结果，关注结果
 * 
 *
 */
class FollowCallback implements CallBack{

	UserInfoFragment fragment;
	
	long userId;
	
	FollowCallback(UserInfoFragment fragment, long userId) {
		this.fragment = fragment;
		this.userId = userId;
	}
	
	@Override
	public void onFailed(String reason) {
		fragment.hideLoading();
		fragment.showToast(StringResource.get("followfailed"));
	}
	@Override
	public void onSuccessed() {
		fragment.hideLoading();
		fragment.showToast(StringResource.get("followsucceed"));
		fragment.setTitle(StringResource.get("delete_friend"));
		FriendInfo remark = new FriendInfo(userId, "", 0L);
		fragment.connectManager.getFriendsList().add(remark);
		fragment.connectManager.notificationFriendListChange(true);
	}
	
}
