package com.alnevio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnevio.SocialManager;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

/**
 * 社交后台服务. It owns the chat connection of the logged-in user: the ConnectManager is made
 * when the service is created and stopped with it. Binding hands it out through SocialBinder;
 * the login itself is started by the binder's user (UserInfoLoadThread).
 */
public class SocialService extends Service {

	private ConnectManager connectManager;

	@Override
	public void onCreate() {
		super.onCreate();
		connectManager = new ConnectManager(SocialManager.getLoginUserId(), getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SocialBinder(connectManager);
	}

	@Override
	public void onDestroy() {
		connectManager.stop();
		super.onDestroy();
	}
}
