package com.alnevio.online.widget;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The grid of RequestMoreFriendFragment, whose cells are ticked by tapping them.
 */
public class SelectGridView extends GridView {

	public SelectGridView(Context context) {
		super(context);
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}
}
