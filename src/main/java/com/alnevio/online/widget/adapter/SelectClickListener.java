/*
 * Toggles one friend's id in FriendPickAdapter.selectedIds on click, updates that cell's mark and
 * then reports the whole list to the adapter's listener, if one is set.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;
import android.widget.ImageView;

class SelectClickListener implements android.view.View.OnClickListener {

    final long selfId;

    final long userId;

    final ImageView markView;

    final FriendPickAdapter owner;

    SelectClickListener(FriendPickAdapter paramFriendPickAdapter, long paramLong1, ImageView paramImageView,
            long paramLong2) {
        owner = paramFriendPickAdapter;
        userId = paramLong1;
        markView = paramImageView;
        selfId = paramLong2;
    }

    @Override
    public void onClick(View paramView) {
        if (-1 != owner.selectedIds.indexOf(userId)) {
            // The boxed Long makes this remove the matching value rather than an element at an
            // index.
            owner.selectedIds.remove(Long.valueOf(userId));
            owner.notifyDataSetChanged();
            this.markView.setVisibility(View.INVISIBLE);
        } else {
            owner.selectedIds.add(Long.valueOf(userId));
            owner.notifyDataSetChanged();
            // The current user can be added to the list, but its mark is hidden with GONE.
            if (this.userId == this.selfId) {
                this.markView.setVisibility(View.GONE);
            } else {
                this.markView.setVisibility(View.VISIBLE);
            }
        }

        if (owner.friendsSource != null) {
            owner.friendsSource.onSelectedChange(owner.selectedIds);
        }
    }
}
