/*
 * Fills a group member's avatar ImageView as an image load runs: the loading head image on start,
 * then the delivered bitmap. Both steps skip the adapter's move and add button views, so those
 * cells keep their own icons.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

class AvatarLoadCallback2 implements ImageLoadCallback {
    final GroupMemberAdapter owner;
    final ImageView avatarView;

    AvatarLoadCallback2(GroupMemberAdapter adapter, ImageView imageView) {
        this.owner = adapter;
        this.avatarView = imageView;
    }

    @Override
    public void onStart() {
        if (owner.moveButtonView != avatarView && owner.addButtonView != avatarView) {
            avatarView.setImageBitmap(owner.imageLoader.loadResBitmap(owner.activity, "head_loading.png"));
        }
    }

    @Override
    public void onResult(Object object) {
        // A null or non-Bitmap result leaves the loading image in place.
        if (owner.moveButtonView != avatarView && owner.addButtonView != avatarView && object != null && object instanceof Bitmap) {
            avatarView.setImageBitmap((Bitmap) object);
        }
    }
}
