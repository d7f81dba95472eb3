/*
 * Handles taps on the chat bottom menu grid. Position 0 opens the option dialog, creating it on
 * first use. Position 1 opens the graffiti screen for a result under request code 223. Both first
 * switch the bottom layout to mode 1, and any other position does nothing.
 */
package com.alnevio.online.widget;

import android.view.View;
import android.widget.AdapterView;

import com.alnevio.online.fragment.GraffitiFragment;

class ChatMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	ChatMenuItemClickListener(ChatBottomLayout chatbottomlayout) {
		bottomLayout = chatbottomlayout;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (i == 0) {
			bottomLayout.setMode(1);
			if (bottomLayout.optionDialog == null)
				bottomLayout.initOptionDialog();
			bottomLayout.optionDialog.show();
		} else if (i == 1) {
			bottomLayout.setMode(1);
			bottomLayout.fragment.startBaseFragmentForResult(223, GraffitiFragment.class);
		}
	}

	final ChatBottomLayout bottomLayout;
}
