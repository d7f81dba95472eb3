/*
 * Calls onReLogin on every registered OnReLoginListener. Unlike the login failure task, it leaves
 * the list in place, so listeners are called again on every relogin.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.OnReLoginListener;

class NotifyReLoginTask implements Runnable
{
	final ConnectManager connectManager;
	NotifyReLoginTask(ConnectManager connectManager)
	{
		this.connectManager = connectManager;
	}

	@Override
	public void run() 
	{
		for(OnReLoginListener onReLoginListener: connectManager.reLoginListeners)
		{
			onReLoginListener.onReLogin();
		}
	}
}
