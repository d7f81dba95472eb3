/*
 * A Runnable that only calls ConnectManager.notifyDisconnected on whichever thread runs it.
 */
package com.alnevio.online.extendlib.correspondence;

class ReconnectTask implements Runnable
{
	final ConnectManager connectManager;
	ReconnectTask(ConnectManager connectManager)
	{
		this.connectManager = connectManager;
	}

	@Override
	public void run()
	{
		connectManager.notifyDisconnected();
	}
	
}
