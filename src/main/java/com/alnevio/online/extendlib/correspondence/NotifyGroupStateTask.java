/*
 * Calls onUserStateChanged on each GroupMessageListener registered for gid in
 * groupMessageCallBackMap; the call carries no arguments, and a gid with no list does nothing.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupMessageListener;

import java.util.ArrayList;

class NotifyGroupStateTask implements Runnable
{
	final ConnectManager connectManager;
	final long gid;
	NotifyGroupStateTask(ConnectManager connectManager, long gid)
	{
		this.connectManager = connectManager;
		this.gid = gid;
	}
	
	@Override
	public void run()
	{
		ArrayList<GroupMessageListener> listeners = connectManager.groupMessageCallBackMap.get(gid);
		if(listeners != null)
		{
			for(GroupMessageListener listener: listeners)
			{
				listener.onUserStateChanged();
			}
		}
	}
}
