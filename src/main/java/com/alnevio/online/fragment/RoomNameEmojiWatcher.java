/*
 * Strips an emoji typed into the room-name field and warns with a toast; onTextChanged stores the
 * insert position and length for afterTextChanged to use.
 */
package com.alnevio.online.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.alnevio.online.utils.StringResource;

class RoomNameEmojiWatcher implements TextWatcher {

	int start;
	
	int count;

	UpdateRoomNameFragment fragment;
	
	RoomNameEmojiWatcher(UpdateRoomNameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// donothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.start = start;
		this.count = count;
    }

	@Override
	public void afterTextChanged(Editable editable) {
		// A two-char insert that starts with a supplementary code point, such as one emoji's
		// surrogate pair, is deleted; inserts of other lengths are not checked.
		if (count == 2) {
			String temp = editable.toString();
			int codePoint = temp.codePointAt(start);
			if (Character.isSupplementaryCodePoint(codePoint)) {
				editable.delete(start, start + 2);
				fragment.showToast(StringResource.get("roomname_contain_emoji_warn_tip"));
			}
		}
	}

}
