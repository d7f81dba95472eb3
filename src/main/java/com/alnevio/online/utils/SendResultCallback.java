/*
 * Turns the send outcome into the task's result callback: status 1 reports success with the
 * message ID and time, and any other status reports failure. VoiceSendTask creates it only when
 * that callback is non-null.
 */
package com.alnevio.online.utils;

import com.alnevio.interfaces.CallBack;
import com.alnevio.online.domain.Message2;

/**
 * 发送结果回调
 */
class SendResultCallback implements CallBack {
	final VoiceSendTask task;
	
	final Message2 message;
	
	SendResultCallback(VoiceSendTask task, Message2 message) {
		this.task = task;
		this.message = message;
	}

	public void onCall() {
		if(message.getStatus() == 1) {
			task.callback.onSucceed(message.getMsgId(),message.getTime());
		}else {
			task.callback.onFailed("发送消息失败");
		}
	}
}
