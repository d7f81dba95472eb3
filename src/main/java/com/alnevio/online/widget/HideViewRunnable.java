package com.alnevio.online.widget;

class HideViewRunnable implements Runnable {

	HideViewRunnable(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	@Override
	public void run() {
		// 8 is View.GONE, so the expression panel also gives up its layout space.
		bottomLayout.expressionView.setVisibility(8);
	}

	final ChatBottomLayout bottomLayout;
}
