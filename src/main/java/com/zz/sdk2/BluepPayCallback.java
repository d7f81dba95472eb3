/*
 * Reports a finished Bluep payment by showing an alert on the line recharge activity, titled from
 * the message code and listing that code and the price.
 */
package com.zz.sdk2;

import android.app.AlertDialog;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.IPayCallback;

class BluepPayCallback extends IPayCallback {
    final RechargeActivityBluepLine activity;

    BluepPayCallback(RechargeActivityBluepLine activity) {
        this.activity = activity;
    }

    public void onFinished(int returnCode, BlueMessage message) {
        String title;
        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        // Only message code 200 counts as success, and returnCode is never consulted, so a message
        // code of 500 shows "Fail".
        if (message.getCode() == 200) {
            title = "Success";
        } else {
            title = "Fail";
        }
        String m = "Code:" + message.getCode() + " price:" + message.getPrice();
        dialog.setTitle(title);
        dialog.setMessage(m);
        dialog.show();
    }
}
