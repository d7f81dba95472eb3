/*
 * Performs the same delivery as the retry task: the message goes to each listener registered for
 * uid in messageCallBackMap, and a missing list ends the task early with no calls.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupMessageListener;

import java.util.ArrayList;

class NotifyUserMessageTask implements Runnable
{
	final ConnectManager connectManager;
	final long uid;
	final com.alnevio.online.domain.Message2 msg;
	NotifyUserMessageTask(ConnectManager connectManager, long uid, com.alnevio.online.domain.Message2 msg)
	{
		this.connectManager = connectManager;
		this.uid = uid;
		this.msg = msg;
	}
	
	@Override
	public void run()
	{
		ArrayList<GroupMessageListener> listeners = connectManager.messageCallBackMap.get(uid);
		if(listeners == null)
		{
			return;
		}
		for(GroupMessageListener listener: listeners)
		{
			listener.onMessageReceived(msg);
		}
	}
}
