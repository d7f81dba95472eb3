/*
 * Passes the Intent from the matched message to the recharge activity's result listener on the
 * handler's thread.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RechargeHandler extends Handler {

    final RechargeActivity activity;

    RechargeHandler(RechargeActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Other message codes are ignored, and a null listener drops the result.
        case 20131128:
            if (activity.resultListener != null) activity.resultListener.onResult((Intent) msg.obj);
            break;
        }
    }
}
