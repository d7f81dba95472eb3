/*
 * Calls onUserStateChanged on each listener registered for user uid in messageCallBackMap; nothing
 * happens when that user has no list.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupMessageListener;

import java.util.ArrayList;

class NotifyUserStateTask implements Runnable
{
	final ConnectManager connectManager;
	final long uid;
	NotifyUserStateTask(ConnectManager connectManager, long uid)
	{
		this.connectManager = connectManager;
		this.uid = uid;
	}
	
	@Override
	public void run()
	{
		ArrayList<GroupMessageListener> listeners = connectManager.messageCallBackMap.get(uid);
		if(listeners != null)
		{
			for(GroupMessageListener listener: listeners)
			{
				listener.onUserStateChanged();
			}
		}
	}
}
