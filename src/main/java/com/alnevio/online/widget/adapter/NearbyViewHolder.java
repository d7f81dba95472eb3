/*
 * Holds the child views of one FriendItemView row so NearbyUserAdapter can rebind them without
 * lookups.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Used internally to hold the view for {@link NearbyUserAdapter}
 */
class NearbyViewHolder {

	ImageView avatarView;
	TextView nameView;
	LinearLayout backgroundLayout;
	TextView ageView;
	ImageView genderIcon;
	ImageView badgeView;
	/**
	 * The row's time text, used here for the distance.
	 */
	TextView distanceView;
	View loadingView;
	TextView signView;

	final NearbyUserAdapter owner;

	NearbyViewHolder(NearbyUserAdapter ownerOuter) {
		owner = ownerOuter;
	}
}
