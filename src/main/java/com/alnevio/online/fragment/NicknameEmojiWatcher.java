/*
 * Removes an emoji as soon as it is typed into the nickname field. onTextChanged records where the
 * change began and how many characters were inserted, and afterTextChanged then inspects them.
 */
package com.alnevio.online.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.alnevio.online.utils.StringResource;

/**
 * 昵称编辑框的输入监听，禁止输入表情
 * 
 *
 */
class NicknameEmojiWatcher implements TextWatcher {

	int start;

	int count;
	
	UpdateUserInfoFragment fragment;
	
	NicknameEmojiWatcher(UpdateUserInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// donothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		this.start = start;
		this.count = count;
    }

	@Override
	public void afterTextChanged(Editable editable) {
		// Only an insertion of exactly two UTF-16 chars is checked, such as one emoji's surrogate
		// pair. Its code point lies above 0xFFFF, so both chars are deleted and a warning is
		// toasted.
		if (count == 2) {
			String temp = editable.toString();
			int codePoint = temp.codePointAt(start);
			if (Character.isSupplementaryCodePoint(codePoint)) {
				editable.delete(start, start + 2);
				fragment.showToast(StringResource.get("nickname_contain_emoji_warn_tip"));
			}
		}
	}

}
