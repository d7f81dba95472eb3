/*
 * Handles taps in the popup menu. Item 0 logs a "click_User" event and opens the user search
 * screen. Item 1 logs "click_Room" and opens the friend screen with type 1. Any other position
 * only closes the menu.
 */
package com.alnevio.online.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.SearchFriendFragment;
import com.alnevio.online.utils.UmengStats;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuPopup owner;

	MenuItemClickListener(MenuPopup mainMenuPopup) {
		this.owner = mainMenuPopup;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == 0) {
			UmengStats.reportEvent(owner.activity, "click_User");
			BaseFragment.startBaseFragment(owner.activity, SearchFriendFragment.class);
		} else if (position == 1) {
			UmengStats.reportEvent(owner.activity, "click_Room");
			Bundle args = new Bundle();
			// The "type" argument tells FriendFragment which list to show for this entry.
			args.putInt("type", 1);
			BaseFragment.startBaseFragment(owner.activity, FriendFragment.class, args);
		}
		// The popup closes after every tap, including taps on positions that match no branch.
		owner.dismiss();
	}

}
