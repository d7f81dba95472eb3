/*
 * Runnable that sets the given text on UserInfoFragment's add-friend button.
 */
package com.alnevio.online.fragment;

/**
 * 更新关注按钮的文字
 * 
 *
 */
class NicknameTextTask implements Runnable{

	UserInfoFragment fragment;
	
	String text;
	
	NicknameTextTask(UserInfoFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}
	
	@Override
	public void run() {
		fragment.addFriendButton.setText(text);
	}
	
}
