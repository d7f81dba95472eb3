/*
 * Passes the login error and the loginNow flag to every registered OnLoginListener, then clears
 * the list. Each listener hears only one failure and must register again for the next attempt.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnLoginListener;

class NotifyLoginFailedTask implements Runnable
{
	final ConnectManager connectManager;
	final String errorMessage;
	final boolean loginNow;
	NotifyLoginFailedTask(ConnectManager connectManager, String errorMessage, boolean loginNow)
	{
		this.connectManager = connectManager;
		this.errorMessage = errorMessage;
		this.loginNow = loginNow;
	}
	
	@Override
	public void run()
	{
		for(OnLoginListener onLoginListener: connectManager.loginListeners)
		{
			onLoginListener.onLoginFailed(errorMessage, loginNow);
		}
		connectManager.loginListeners.clear();
	}
}
