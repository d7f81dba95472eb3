/*
 * Delivers one message to each GroupMessageListener registered for user uid in messageCallBackMap.
 * This is the per-user counterpart of group delivery; if uid has no registered list, nothing is
 * delivered.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupMessageListener;

import java.util.ArrayList;

class NotifyUserMessageRetryTask implements Runnable
{
	final ConnectManager connectManager;
	final long uid;
	final com.alnevio.online.domain.Message2 msg;
	NotifyUserMessageRetryTask(ConnectManager connectManager, long uid, com.alnevio.online.domain.Message2 msg)
	{
		this.connectManager = connectManager;
		this.uid = uid;
		this.msg = msg;
	}
	
	@Override
	public void run()
	{
		ArrayList<GroupMessageListener> listeners = connectManager.messageCallBackMap.get(uid);
		if(listeners != null)
		{
			for(GroupMessageListener listener: listeners)
			{
				listener.onMessageReceived(msg);
			}
		}
	}
}
