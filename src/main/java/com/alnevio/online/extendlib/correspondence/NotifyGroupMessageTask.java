/*
 * Hands one message to each GroupMessageListener registered for gid in groupMessageCallBackMap, in
 * list order. If gid has no list, the message reaches no one.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupMessageListener;

import java.util.ArrayList;

class NotifyGroupMessageTask implements Runnable
{
	final ConnectManager connectManager;
	final long gid;
	final com.alnevio.online.domain.Message2 msg;
	NotifyGroupMessageTask(ConnectManager connectManager, long gid, com.alnevio.online.domain.Message2 msg)
	{
		this.connectManager = connectManager;
		this.gid = gid;
		this.msg = msg;
	}
	
	@Override
	public void run()
	{
		ArrayList<GroupMessageListener> listeners = connectManager.groupMessageCallBackMap.get(gid);
		if(listeners != null)
		{
			for(GroupMessageListener listener: listeners)
			{
				listener.onMessageReceived(msg);
			}
		}
	}
}
