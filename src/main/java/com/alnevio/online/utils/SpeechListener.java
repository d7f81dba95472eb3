/*
 * Keeps the speech recognizer listening across pauses until SpeechUtils is stopped, appending each
 * parsed result to the shared result buffer and forwarding volume updates to the speech listener.
 * It reads and writes SpeechUtils fields directly, so its behaviour depends on the stopped flag
 * that is set elsewhere.
 */
package com.alnevio.online.utils;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 语音监听器
 */
class SpeechListener implements RecognizerListener {
	final SpeechUtils speechUtils;
	
	SpeechListener(SpeechUtils speechUtils) {
		this.speechUtils = speechUtils;
	}

	@Override
	public void onBeginOfSpeech() {}

	@Override
	public void onEndOfSpeech() {
		Logger.log("recognizerListener onEndOfSpeech");
		if (!speechUtils.stopped) {
			/*
			 * 未停止时重新开始识别
			 */
			speechUtils.recognizer.startListening(speechUtils.recognizerListener);
		}
	}

	@Override
	public void onError(SpeechError error) {
		Logger.log("recognizerListener onError" + error.getPlainDescription(true));
	}

	@Override
	public void onEvent(int event, int param1, int param2, Bundle param3) {
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		final String text = SpeechUtils.parseResult(result.getResultString());
		/*
		 * 将识别出来的文字逐段拼接起来
		 */
		speechUtils.resultBuffer.append(text);
		if (!speechUtils.stopped) {
			/*
			 * 一段识别结束后继续识别
			 */
			if (isLast) {
				speechUtils.recognizer.startListening(speechUtils.recognizerListener);
			}
		}
		Logger.log("recognizerListener onResult" + speechUtils.resultBuffer + "|" + isLast);
	}

	@Override
	public void onVolumeChanged(int volume) {
		if (!speechUtils.stopped) {
			// The volume level is kept in tickCount and passed on together with the elapsed
			// seconds held by SpeechUtils.
			speechUtils.tickCount = volume;
			if (speechUtils.speechListener != null) {
				speechUtils.speechListener.onChanged(volume, speechUtils.elapsedSeconds);
			}
		}
	}

}
