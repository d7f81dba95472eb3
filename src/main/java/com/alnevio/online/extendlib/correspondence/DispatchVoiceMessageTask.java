/*
 * Routes voice messages the same way text is routed. Each listener gets processVoiceMessage with
 * the text, voice data and duration, and the type comes from groupId against curGroupId and
 * teamGroupId.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.OnMessageListener;
import com.alnevio.online.type.MsgType;

class DispatchVoiceMessageTask implements Runnable
{
	final BuiltConnectManager manager;
	final long groupId;
	final long userId;
	final String userName;
	final String texMsg;
	final long time;
	final String voiceMsg;
	final long duration;
	DispatchVoiceMessageTask(BuiltConnectManager manager,
			long groupId, long userId, String userName,
			String texMsg, long time, String voiceMsg, long duration)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.userId = userId;
		this.userName = userName;
		this.texMsg = texMsg;
		this.time = time;
		this.voiceMsg = voiceMsg;
		this.duration = duration;
	}

	@Override
	public void run() 
	{
		for(OnMessageListener omListener: manager.onMessageListeners)
		{
			// Positive ids that match neither group are dropped. If both group ids are equal, HALL
			// wins because it is tested first. Ids of zero or below go to USER.
			if(groupId > 0)
			{
				if(groupId == manager.curGroupId)
				{
					omListener.processVoiceMessage(MsgType.HALL, userId, userName, texMsg, time, voiceMsg, duration);
				} else if(groupId == manager.teamGroupId)
				{
					omListener.processVoiceMessage(MsgType.TEAM, userId, userName, texMsg, time, voiceMsg, duration);
				}
			}else
			{
				omListener.processVoiceMessage(MsgType.USER, userId, userName, texMsg, time, voiceMsg, duration);
			}
		}
	}
	
}
