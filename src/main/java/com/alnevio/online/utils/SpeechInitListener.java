/*
 * Logs the code from speech recognizer initialization, and logs it again as a failure when it is
 * non-zero; nothing else reacts to the result.
 */
package com.alnevio.online.utils;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

	final SpeechUtils speech;

	SpeechInitListener(SpeechUtils speech) {
		this.speech = speech;
	}

	@Override
	public void onInit(int code) {
		Logger.log("SpeechRecognizer init() code = " + code);
		if (code != 0) {
			Logger.log("初始化失败,错误码：" + code);
		}
	}
}
