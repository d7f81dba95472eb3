/*
 * Runnable that hides ChatFragment's loading layout with GONE, so it no longer takes up space.
 */
package com.alnevio.online.fragment;

import android.view.View;

class ChatHideProgress implements Runnable {
	
	ChatFragment fragment;
	
	ChatHideProgress(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		fragment.loadingLayout.setVisibility(View.GONE);
	}

}
