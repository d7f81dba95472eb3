/*
 * Adds no scrolling behaviour; it only keeps the given fragment in a final field set at
 * construction.
 */
package com.alnevio.online.fragment;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scrolling page of EditUserInfoFragment.
 */
class EditUserInfoScrollView extends ScrollView {
	final EditUserInfoFragment fragment;

	EditUserInfoScrollView(EditUserInfoFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
}
