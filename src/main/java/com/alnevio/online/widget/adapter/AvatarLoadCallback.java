/*
 * Fills an avatar image view for FriendPickAdapter while an async load runs: it shows the
 * adapter's loading head first and swaps in the loaded bitmap when one arrives.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

class AvatarLoadCallback implements com.alnevio.online.utils.ImageLoadCallback {

    final ImageView imageView;

    final FriendPickAdapter owner;

    AvatarLoadCallback(FriendPickAdapter paramFriendPickAdapter, ImageView paramImageView) {
        this.owner = paramFriendPickAdapter;
        this.imageView = paramImageView;
    }

    @Override
    public void onStart() {
        // The placeholder is read through the owner adapter's context and image loader.
        ImageView localImageView = this.imageView;
        Context localContext = owner.context;
        Bitmap localBitmap = this.owner.imageLoader.loadResBitmap(localContext, "head_loading.png");
        localImageView.setImageBitmap(localBitmap);
    }

    @Override
    public void onResult(Object paramObject) {
        // A null or non-Bitmap result leaves the loading head in place.
        if ((paramObject == null) || (!(paramObject instanceof Bitmap))) {
            return;
        }
        this.imageView.setImageBitmap((Bitmap) paramObject);
    }
}
