package com.zz.sdk2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {

    final LoginCommonActivity activity;

    LoginHandler(LoginCommonActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 20131129 is forwarded, with msg.obj cast to an Intent; other codes go to
        // the base Handler.
        switch (msg.what) {
        case 20131129:
            // With no listener set, the Intent is dropped.
            if (activity.listener != null) activity.listener.onResult((Intent) msg.obj);
            break;
        default:
            super.handleMessage(msg);
        }
    }
}
