package com.alnevio.online.fragment;

class ChatRefreshTask implements Runnable {

	ChatFragment fragment;
	
	ChatRefreshTask(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// Loads the names, heads and pictures of the rows on screen.
		fragment.loadImageRange(fragment.firstVisibleIndex, fragment.lastVisibleIndex);
	}
	
}
