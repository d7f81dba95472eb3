/*
 * Resets the manager's chat manager on a separate thread and then clears the reference, which
 * stops the retry checks in GroupFromGameListener.
 */
package com.alnevio.online.extendlib.correspondence;

class ResetRecorderThread extends Thread
{
	final BuiltConnectManager manager;
	ResetRecorderThread(BuiltConnectManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run()
	{
		if(manager.chatManager != null)
		{
			manager.chatManager.reset();
		}
		manager.chatManager = null;
	}
}
