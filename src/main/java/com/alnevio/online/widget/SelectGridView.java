package com.alnevio.online.widget;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid of members to pick from (RequestMoreFriendFragment).
 */
public class SelectGridView extends GridView {

	public SelectGridView(Context context) {
		super(context);
	}
}
