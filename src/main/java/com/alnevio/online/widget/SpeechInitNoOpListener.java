/*
 * Another iFlytek speech SDK initialization listener whose onInit ignores every code it receives.
 */
package com.alnevio.online.widget;

import com.iflytek.cloud.InitListener;

class SpeechInitNoOpListener implements InitListener {

	SpeechInitNoOpListener(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	public void onInit(int i) {

	}

	final ChatBottomLayout bottomLayout;
}
