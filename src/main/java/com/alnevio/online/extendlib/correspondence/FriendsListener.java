package com.alnevio.online.extendlib.correspondence;

import ZXIN.FriendInfo;
import ZXIN.KeyType;
import ZXIN.UserInfo;
import ZXIN.ValueInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;

/**
 * Fills the friend list (or, for recommendations, the recommended users) with the users found,
 * then tells the friend-list listeners and the caller.
 */
class FriendsListener implements OnSelectUserInfoCallBackListener
{
	final ConnectManager manager;
	final CallBack callBack;
	final boolean recommend;
	FriendsListener(ConnectManager manager, CallBack callBack, boolean recommend)
	{
		this.manager = manager;
		this.callBack = callBack;
		this.recommend = recommend;
	}
	@Override
	public void onSuccessed(UserInfo[] users)
	{
		if (recommend)
		{
			manager.recommendFriendsList.clear();
			for (UserInfo user : users)
			{
				com.alnevio.online.domain.UserInfo info = new com.alnevio.online.domain.UserInfo();
				info.parseZxin(user);
				manager.recommendFriendsList.add(info);
			}
		} else
		{
			manager.friendsList.clear();
			for (UserInfo user : users)
			{
				ValueInfo nick = user.userKeyInfos == null ? null : user.userKeyInfos.get(KeyType.UISNICKNAME);
				manager.friendsList.add(new FriendInfo(user.userIdinfo.uuid, nick == null ? "" : nick.value, 0L));
			}
			manager.notificationFriendListChange(true);
		}
		if (callBack != null)
			callBack.onSuccessed();
	}
	@Override
	public void onFailed(String error)
	{
		if (!recommend)
			manager.notificationFriendListChange(false);
		if (callBack != null)
			callBack.onFailed(error);
	}
}
