/*
 * Receives the result of looking up inner IDs for the voice message's recipient role. On success
 * the first ID becomes the message's recipient, and the message is sent with the stored send
 * callback. On failure the task's own callback gets the reason appended to its error text.
 */
package com.alnevio.online.utils;

import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.domain.Message2;

/**
 * 批量id回调
 */
class BatchIdCallback implements OnGetBatchCTalkInnerIDListener {
	final VoiceSendTask task;
	
	final Message2 message;
	
	final CallBack callback;
	
	BatchIdCallback(VoiceSendTask task, Message2 message,
			CallBack callback) {
		this.task = task;
		this.message = message;
		this.callback = callback;
	}

	public void onGetBatchCTalkInnerFailed(String reason) {
		if (task.callback != null) {
			task.callback.onFailed("发送消息失败" + reason);
		}
	}

	public void onGetBatchCTalkInnerSuccessed(long[] result) {
		// 为接受人赋值
		message.setToUserId(result[0]);

		// 调用发送方法
		task.speechUtils.connectManager.sendMsg(message, callback);
	}
}
