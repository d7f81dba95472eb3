package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

/**
 * Fills one system-message avatar: the default icon while loading, then the fetched bitmap. A null
 * or non-Bitmap result, or one for a row since bound to another message, leaves the current image
 * in place.
 */
class SysMessageImageCallback implements ImageLoadCallback {
    final SysMessageAdapter owner;
    final ImageView imageView;

    SysMessageImageCallback(SysMessageAdapter adapter, ImageView imageView) {
        this.owner = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onStart() {
        imageView.setImageBitmap(owner.imageLoader.loadResBitmap(owner.context, "sysmessage.png"));
    }

    @Override
    public void onResult(Object data) {
        if (data != null && data instanceof Bitmap && imageView.getTag() == this) {
            imageView.setImageBitmap((Bitmap) data);
        }
    }
}
