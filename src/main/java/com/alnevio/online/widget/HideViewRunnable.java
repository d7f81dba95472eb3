package com.alnevio.online.widget;

import android.view.View;

class HideViewRunnable implements Runnable {

	HideViewRunnable(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	@Override
	public void run() {
		// GONE, so the expression panel also gives up its layout space.
		bottomLayout.expressionView.setVisibility(View.GONE);
	}

	final ChatBottomLayout bottomLayout;
}
