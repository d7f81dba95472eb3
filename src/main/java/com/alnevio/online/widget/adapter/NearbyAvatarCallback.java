/*
 * Async avatar callback for NearbyUserAdapter rows: it shows the loading head at start and sets
 * the bitmap only if the view's tag still names the requested url.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

class NearbyAvatarCallback implements com.alnevio.online.utils.ImageLoadCallback {

    final ImageView imageView;

    /**
     * The url this load was started for; NearbyUserAdapter writes the same string to the view's
     * tag before loading.
     */
    final String url;

    final NearbyUserAdapter owner;

    NearbyAvatarCallback(NearbyUserAdapter paramNearbyUserAdapter, ImageView paramImageView, String paramString) {

        this.owner = paramNearbyUserAdapter;
        this.imageView = paramImageView;
        this.url = paramString;
    }

    @Override
    public void onStart() {
        ImageView localImageView = this.imageView;
        Context localContext = owner.context;
        // The placeholder is read through the owner's loader and context.
        Bitmap localBitmap = this.owner.imageLoader.loadResBitmap(localContext, "head_loading.png");
        localImageView.setImageBitmap(localBitmap);
    }

    @Override
    public void onResult(Object paramObject) {
        // skip the result when the view has been reused for another url
        if ((paramObject == null) || (!this.url.equals("" + this.imageView.getTag())) || (!(paramObject instanceof Bitmap))) {
            return;
        }
        this.imageView.setImageBitmap((Bitmap) paramObject);
    }
}
