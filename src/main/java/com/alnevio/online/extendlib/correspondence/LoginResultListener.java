/*
 * Passes SDK login results on to loginFinished. A success sends the user id with a null error and
 * autoLogin false, and a failure sends id 0.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnLoginListener;

class LoginResultListener implements OnLoginListener
{
	final ConnectManager manager;
	LoginResultListener(ConnectManager manager)
	{
		this.manager = manager;
	}
	@Override
	public void onLoginSuccessed(long userId)
	{
		manager.loginFinished(userId, null, false);
	}
	@Override
	public void onLoginFailed(String error, boolean autoLogin)
	{
		manager.loginFinished(0, error, autoLogin);
	}
}
