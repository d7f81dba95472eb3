/*
 * Reports the outcome of sending a Message2 to an OnResultCallBack. A status of 1 counts as
 * success and passes the message id and time. Any other status yields onFailed with a fixed
 * failure message.
 */
package com.alnevio.online.utils;

import com.alnevio.interfaces.CallBack;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.online.domain.Message2;

class SendMessageCallBack implements CallBack {

	final MediaRecorderUtil recorder;

	final Message2 message;

	final OnResultCallBack callBack;

	SendMessageCallBack(MediaRecorderUtil recorder, Message2 message, OnResultCallBack callback) {
		this.recorder = recorder;
		this.message = message;
		this.callBack = callback;
	}

	@Override
	public void onCall() {
		if (this.message.getStatus() == 1) {
			this.callBack.onSucceed(this.message.getMsgId(), this.message.getTime());
		} else {
			this.callBack.onFailed("发送消息失败");
		}
	}
}
