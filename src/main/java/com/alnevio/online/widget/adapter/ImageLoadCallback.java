/*
 * Image-load callback for ContactAdapter rows that shows a named default image at start and
 * whenever the result can't be used.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.BitmapCacheManager;

/**
 * Loads an image into {@link #imageView}. If the request fails or the view now
 * shows another url, the image {@link #defaultImageName} is shown instead.
 */
class ImageLoadCallback implements com.alnevio.online.utils.ImageLoadCallback {
    /**
     * Both urls are captured at construction, so the match in onResult is decided when the load is
     * requested, not when it finishes.
     */
    final String requestUrl;

    final String currentUrl;

    final ImageView imageView;

    final String defaultImageName;

    final ContactAdapter owner;

    ImageLoadCallback(ContactAdapter paramContactAdapter, String paramString1, String paramString2,
			ImageView paramImageView, String paramString3) {
        this.owner = paramContactAdapter;
        this.requestUrl = paramString1;
        this.currentUrl = paramString2;
        this.imageView = paramImageView;
        this.defaultImageName = paramString3;
    }

	@Override
	public void onStart() {
		// The default bitmap is read through the shared BitmapCacheManager with the owner's
		// context.
		Bitmap localBitmap = BitmapCacheManager.getInstance().loadResBitmap(this.owner.context, defaultImageName);
		this.imageView.setImageBitmap(localBitmap);
	}

	@Override
	public void onResult(Object paramObject) {
        // All three checks must pass; failing any one of them sets the default image again.
        if ((paramObject != null) && (this.requestUrl.equals(this.currentUrl)) && ((paramObject instanceof Bitmap))) {
            this.imageView.setImageBitmap((Bitmap) paramObject);
        } else {
            Bitmap localBitmap = BitmapCacheManager.getInstance().loadResBitmap(this.owner.context, defaultImageName);
            this.imageView.setImageBitmap(localBitmap);
        }
    }
}
