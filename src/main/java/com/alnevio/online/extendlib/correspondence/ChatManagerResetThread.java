/*
 * Runs ChatManager.reset() on its own thread so the caller does not wait for it; a null
 * chatManager makes the thread end at once.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.ChatManager;

class ChatManagerResetThread extends Thread
{
	final ConnectManager connectManager;
	final ChatManager chatManager;
	ChatManagerResetThread(ConnectManager connectManager, ChatManager chatManager)
	{
		this.connectManager = connectManager;
		this.chatManager = chatManager;
	}
	
	@Override
	public void run()
	{
		if(chatManager != null)
		{
			chatManager.reset();
		}
	}
}
