/*
 * Sends the typed message by simulating a tap on the bottom layout's send button, but only when
 * the input text is not blank.
 */
package com.alnevio.online.widget;

import com.alnevio.interfaces.CallBack;
import com.alnevio.online.utils.StringUtils;

class SendTextCallBack implements CallBack {

	SendTextCallBack(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	@Override
	public void onCall() {
		if (!StringUtils.isBlank(bottomLayout.inputText.getText().toString()))
			bottomLayout.onClick(bottomLayout.sendButton);
	}

	final ChatBottomLayout bottomLayout;
}
