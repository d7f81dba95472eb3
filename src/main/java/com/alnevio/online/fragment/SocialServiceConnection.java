/*
 * Receives the bound SocialService, keeps its ConnectManager on the loader and starts
 * ConnectThread to log in.
 */
package com.alnevio.online.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alnevio.service.SocialBinder;

class SocialServiceConnection implements ServiceConnection {

    final UserInfoLoadThread loader;

    SocialServiceConnection(UserInfoLoadThread thread) {
        this.loader = thread;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Unbinds right away; only the ConnectManager taken from the binder is kept.
        loader.context.unbindService(this);
        SocialBinder socialBinder = (SocialBinder) binder;

        loader.connectManager = socialBinder.getConnectManager();
        // Stored in loader.connectThread so that UserInfoLoadThread.interrupt can stop it.
        loader.connectThread = new ConnectThread(this);
        loader.connectThread.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
