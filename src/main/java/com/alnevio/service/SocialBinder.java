package com.alnevio.service;

import android.os.Binder;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

/**
 * What SocialService hands to the code that binds it: its ConnectManager.
 */
public class SocialBinder extends Binder {

	private final ConnectManager connectManager;

	SocialBinder(ConnectManager connectManager) {
		this.connectManager = connectManager;
	}

	public ConnectManager getConnectManager() {
		return connectManager;
	}
}
