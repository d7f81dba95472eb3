/*
 * Async avatar callback for LbsUserAdapter cells: it shows the loading head when the load starts
 * and puts the loaded bitmap into the cell's image view.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.BitmapCacheManager;

class LbsAvatarCallback implements com.alnevio.online.utils.ImageLoadCallback {

    /**
     * The avatar view inside the cell, taken from the cell's tag.
     */
    final ImageView imageView;

    final LbsUserAdapter owner;

    LbsAvatarCallback(LbsUserAdapter paramLbsUserAdapter, ImageView paramImageView) {
        this.owner = paramLbsUserAdapter;
        this.imageView = paramImageView;
    }

    @Override
    public void onStart() {
        // The loading head comes from the owner's image loader and context.
        ImageView localImageView = this.imageView;
        Context localContext = owner.context;
        Bitmap localBitmap = this.owner.imageLoader.loadResBitmap(localContext, "head_loading.png");
        localImageView.setImageBitmap(localBitmap);
    }

    @Override
    public void onResult(Object paramObject) {
        // A non-Bitmap result is ignored. A null result puts head_loading.png back.
        if (paramObject != null) {
            if ((paramObject instanceof Bitmap)) {
                Bitmap localBitmap2 = (Bitmap) paramObject;
                this.imageView.setImageBitmap(localBitmap2);
            }
        } else {
            // Uses the same loader and name as onStart, so a failed load looks like one still
            // running.
            BitmapCacheManager localBitmapCacheManager = owner.imageLoader;
            Bitmap localBitmap1 = localBitmapCacheManager.loadResBitmap(owner.context, "head_loading.png");
            this.imageView.setImageBitmap(localBitmap1);
        }
    }
}
