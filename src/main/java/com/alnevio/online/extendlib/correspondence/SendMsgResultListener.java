/*
 * Passes a chat-layer send result to the task's manager. On success the message time is first
 * overwritten with the reported time, which also recomputes showTime, and then the message is
 * marked sent.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

class SendMsgResultListener implements OnSendMsgResultListener {
    final SendMsgTask task;

    SendMsgResultListener(SendMsgTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(String error) {
        this.task.manager.setMessageSendState(this.task.message, false, this.task.callBack);
    }

    @Override
    public void onSuccessed(long time) {
        this.task.message.setTime(time);
        this.task.manager.setMessageSendState(this.task.message, true, this.task.callBack);
    }
}
