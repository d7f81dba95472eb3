/*
 * When posted to the speech handler and run, passes the chat ID, final voice duration and
 * recognized text to the speech listener's onEnd.
 */
package com.alnevio.online.utils;

/**
 * 结束回调任务
 */
class EndCallbackTask implements Runnable {

	final VoiceSendTask task;

	/**
	 * 语音时长
	 */
	final long duration;

	/**
	 * 识别结果文字
	 */
	final String text;

	EndCallbackTask(VoiceSendTask task, long duration, String text) {
		this.task = task;
		this.duration = duration;
		this.text = text;
	}

	public void run() {
		task.speechUtils.speechListener.onEnd(task.chatId, duration,
				text);
	}
}
