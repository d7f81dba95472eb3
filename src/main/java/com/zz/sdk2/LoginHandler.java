/*
 * Delivers result Intents to the host's listener on the handler's thread. It serves either a
 * LoginCommonActivity or a LoginActivity, and the chosen constructor leaves the other field null.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {

    final LoginCommonActivity activity;
    final LoginActivity loginActivity;

    LoginHandler(LoginCommonActivity a) {
        activity = a;
        loginActivity = null;
    }

    LoginHandler(LoginActivity a) {
        activity = null;
        loginActivity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 20131129:
            // The listener is read when the message arrives, so a null one drops the Intent.
            SDKManager.IBaseListener listener = activity != null ? activity.listener : loginActivity.baseListener;
            if (listener != null) listener.onResult((Intent) msg.obj);
            break;
        default:
            super.handleMessage(msg);
        }
    }
}
