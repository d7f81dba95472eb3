/*
 * Plays incoming voice messages through the manager's voice player. It skips other content types
 * and does nothing while no player exists; state change notices are ignored.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.type.MessageType;

class VoiceMessageListener implements GroupMessageListener
{
	final BuiltConnectManager manager;

	VoiceMessageListener(BuiltConnectManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onUserStateChanged() 
	{
		
	}
	
	@Override
	public void onMessageReceived(com.alnevio.online.domain.Message2 msg) 
	{
		if(msg.getMsgContentType() == MessageType.VOICE 
				&& manager.voiceChatHelper != null)
		{
			manager.voiceChatHelper.play(msg);
		}
	}
}
