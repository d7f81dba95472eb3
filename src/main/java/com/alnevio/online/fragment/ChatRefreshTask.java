package com.alnevio.online.fragment;

class ChatRefreshTask implements Runnable {

	ChatFragment fragment;
	
	ChatRefreshTask(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// Reloads the chat for the fragment's current key and id.
		fragment.refreshChat(fragment.chatKey, fragment.chatId);
	}
	
}
