/*
 * Handles the login result for ConnectThread. A failure clears the loader's connecting flag, so
 * its wait loop ends early. A success requests the user info for the loader's userId, and
 * UserInfoCallback handles the reply.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.online.utils.Logger;

class LoginListener implements OnLoginListener {

    final ConnectThread connectThread;

    LoginListener(ConnectThread thread) {
        this.connectThread = thread;
    }

    @Override
    public void onLoginFailed(String msg, boolean autoLogin) {
        connectThread.connection.loader.connecting = false;
        Logger.log("登录失败 " + msg);
    }

    @Override
    public void onLoginSuccessed(long id) {
        Logger.log("登录成功");

        connectThread.connection.loader.connectManager.getChatManager().selectUserInfo(new long[]{connectThread.connection.loader.userId}, new UserInfoCallback(this));
    }
}
