/*
 * Delivers one received text message to every registered OnMessageListener. The message type is
 * chosen by comparing groupId with the manager's curGroupId and teamGroupId, read afresh for each
 * listener.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.OnMessageListener;
import com.alnevio.online.type.MsgType;

class DispatchMessageTask implements Runnable
{
	final BuiltConnectManager manager;
	final long groupId;
	final long userId;
	final String userName;
	final String msg;
	final long time;
	DispatchMessageTask(BuiltConnectManager manager,
			long groupId, long userId, String userName,
			String msg, long time)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.userId = userId;
		this.userName = userName;
		this.msg = msg;
		this.time = time;
	}

	@Override
	public void run() 
	{
		for(OnMessageListener omListener: manager.onMessageListeners)
		{
			// Example: with curGroupId 7 and teamGroupId 9, groupId 7 gives HALL, 9 gives TEAM, 5
			// reaches no listener, and 0 or below gives USER.
			if(groupId > 0)
			{
				if(groupId == manager.curGroupId)
				{
					omListener.processMessage(MsgType.HALL, userId, userName, msg, time);
				} else if(groupId == manager.teamGroupId)
				{
					omListener.processMessage(MsgType.TEAM, userId, userName, msg, time);
				}
			}else
			{
				omListener.processMessage(MsgType.USER, userId, userName, msg, time);
			}
		}
	}
	
}
