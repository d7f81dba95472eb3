/*
 * Runs on its own thread after recording stops. It drains the recognizer, converts the recorded
 * PCM to AMR, and posts the duration and recognized text to the speech handler. Then it builds a
 * voice chat message and sends it by the hall, team or single-user route. Failures before sending
 * go to the result callback, and the send outcome reaches it through SendResultCallback.
 */
package com.alnevio.online.utils;

import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;

/**
 * 语音发送任务
 */
class VoiceSendTask extends Thread {
	
	final SpeechUtils speechUtils;

	final long chatId;

	final OnResultCallBack callback;

	final long fallbackDuration;

	VoiceSendTask(SpeechUtils speechUtils, long chatId,
			OnResultCallBack callback, long fallbackDuration) {
		this.speechUtils = speechUtils;
		this.chatId = chatId;
		this.callback = callback;
		this.fallbackDuration = fallbackDuration;
	}

	public void run() {
		/* 识别仍在进行时持续写入数据, 直到识别结束 */
		byte[] data = new byte[10];
		// Writes a 10-byte buffer every 30 ms while the recognizer is still listening, so it keeps
		// getting input until it ends. An exception in one pass is printed and the loop goes on.
		while (speechUtils.recognizer.isListening()) {
			try {
				speechUtils.recognizer.writeAudio(data, 0, data.length);
				Thread.sleep(30);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		speechUtils.recognizer.cancel();
		Logger.log("recognizerListener cancel");
		
		// Read after cancel, so it holds all the text SpeechListener has appended.
		String res = speechUtils.resultBuffer.toString();

		/*
		 * 将录音转为amr, 转换结果作为消息内容
		 */
		String pcmFilePath = speechUtils.audioPath;
		String amrFilePath = StoragePaths.audioDir
				+ chatId + ".wav";
		
		String amr = AudioConverter.convertPcmToAmr(pcmFilePath, amrFilePath);

		FileUtils.deleteFile(pcmFilePath);
		FileUtils.deleteFile(amrFilePath);

		if (StringUtils.isEmpty(amr)) {
			if (callback != null) {
				callback.onFailed("stopSpeech pcm2Amr err");
			}
			return;
		}

		/*
		 * 通知结束回调
		 */
		if (speechUtils.speechListener != null) {
			final long audioDuration = TimeUtils.getAudioDuration(amr);
			// getAudioDuration returns -1 on failure, so any non-positive length falls back to the
			// duration the caller supplied.
			final long duration = audioDuration <= 0 ? fallbackDuration
					: audioDuration;
			speechUtils.handler.post(new EndCallbackTask(
					this, duration, res));
		}
		
		/*
		 * 构造消息
		 */
		final Message2 message = new Message2();
		// The chat ID serves both as the message ID and as the file name used for conversion.
		message.setMsgId(chatId);
		message.setMessageType(MessageCategory.CHAT);
		// 类型
		message.setMsgContentType(MessageType.VOICE);
		// 群号
		message.setGroupId(speechUtils.grpId);
		// 接受人
		message.setToUserId(0L);
		// 是否发送方自己
		message.setOneSelf(true);

		// 语音内容与识别文字
		message.setContent(amr);
		message.setReserved(res);
		message.setRead(true);
		// 语音是否播放
		message.setPlaying(false);
		// 消息发送时间
		message.setTime(System.currentTimeMillis());
		// 消息发送状态, 1为成功
		message.setStatus(0);
		// 是否已读
		message.setSingleRead(true);

		final SendResultCallback sendResultCallback = callback == null ? null
				: new SendResultCallback(this, message);

		// 发送消息
		if (speechUtils.grpId > 0) {
			if (speechUtils.isGroup) {
				speechUtils.connectManager.sendHallMsg(message,
						sendResultCallback);
			} else {
				speechUtils.connectManager.sendMsg(message,
						MsgInfoFlag.MSG_TEAM_ID.getValue(),
						sendResultCallback);
			}
		} else {
			// Without a group ID the recipient has to be resolved from roleId; an empty roleId
			// ends the task with a failure.
			if (StringUtils.isEmpty(speechUtils.roleId)) {
				if (callback != null) {
					callback.onFailed("发送消息失败");
				}
				return;
			}

			speechUtils.connectManager.getCTalkInnerIDList(speechUtils.roleId,
					new BatchIdCallback(this, message,
							sendResultCallback));
		}

	}
}
