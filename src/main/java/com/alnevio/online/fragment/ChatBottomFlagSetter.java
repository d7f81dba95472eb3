/*
 * Turns ChatFragment auto-scrolling back on, but only while the user is not touching the list.
 */
package com.alnevio.online.fragment;

class ChatBottomFlagSetter implements Runnable {
	
	ChatFragment fragment;
	
	ChatBottomFlagSetter(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		if (! fragment.userTouching) {
			fragment.autoScrollEnabled = true;
		}
	}
}
