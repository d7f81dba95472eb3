/*
 * Runnable that makes ChatFragment's chat adapter redraw its rows from the current data.
 */
package com.alnevio.online.fragment;

class ChatAdapterRefresher implements Runnable {
	
	ChatFragment fragment;
	
	ChatAdapterRefresher(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		fragment.chatAdapter.notifyDataSetChanged();
	}
	
}
