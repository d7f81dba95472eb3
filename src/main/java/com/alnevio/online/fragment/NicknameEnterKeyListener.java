/*
 * Consumes the Enter key-down in the nickname field so it has no effect there; the key-up and all
 * other keys pass through by returning false.
 */
package com.alnevio.online.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * 昵称，回车键
 * 
 *
 */
class NicknameEnterKeyListener implements View.OnKeyListener{

	UpdateUserInfoFragment fragment;
	
	NicknameEnterKeyListener(UpdateUserInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
