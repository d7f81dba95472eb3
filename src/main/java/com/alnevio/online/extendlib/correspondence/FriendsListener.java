package com.alnevio.online.extendlib.correspondence;

import ZXIN.FriendInfo;
import ZXIN.KeyType;
import ZXIN.UserInfo;
import ZXIN.ValueInfo;

import android.os.Looper;
import android.os.MessageQueue;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;

/**
 * Fills the friend list (or, for recommendations, the recommended users) with the users found,
 * then tells the friend-list listeners and the caller. The caller hears on the main thread once it
 * is idle, so a page that asked while being made is up and shown by then.
 */
class FriendsListener implements OnSelectUserInfoCallBackListener, Runnable, MessageQueue.IdleHandler
{
	final ConnectManager manager;
	final CallBack callBack;
	final boolean recommend;
	String error;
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
		deliver(null);
	}
	@Override
	public void onFailed(String error)
	{
		if (!recommend)
			manager.notificationFriendListChange(false);
		deliver(error == null ? "" : error);
	}
	private void deliver(String error)
	{
		this.error = error;
		if (callBack != null)
			manager.mainHandler.post(this);
	}
	@Override
	public void run()
	{
		Looper.myQueue().addIdleHandler(this);
	}
	@Override
	public boolean queueIdle()
	{
		if (error == null)
			callBack.onSuccessed();
		else
			callBack.onFailed(error);
		return false;
	}
}
