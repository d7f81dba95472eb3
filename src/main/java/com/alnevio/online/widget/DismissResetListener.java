/*
 * Clears the chat bottom layout's showingUserInfo flag each time the dialog it listens to is
 * dismissed, whatever caused the dismissal.
 */
package com.alnevio.online.widget;

import android.content.DialogInterface;

class DismissResetListener implements android.content.DialogInterface.OnDismissListener {

	DismissResetListener(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		bottomLayout.showingUserInfo = false;
	}

	final ChatBottomLayout bottomLayout;
}
