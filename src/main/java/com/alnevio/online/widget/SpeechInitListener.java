/*
 * Initialization listener for the iFlytek speech SDK; onInit takes no action for any code.
 */
package com.alnevio.online.widget;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

	SpeechInitListener(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	public void onInit(int i) {

	}

	final ChatBottomLayout bottomLayout;
}
