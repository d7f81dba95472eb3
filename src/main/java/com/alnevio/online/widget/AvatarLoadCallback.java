/*
 * Shows a placeholder bitmap, loaded by resource name, when an async image load starts, then
 * replaces it with the loaded image. The placeholder name is fixed at construction, and the
 * ImageView target is updated by both onStart and onResult.
 */
package com.alnevio.online.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

class AvatarLoadCallback implements ImageLoadCallback {
    final MorePopupWindow popupWindow;
    final String fallbackName;
    final ImageView target;

    AvatarLoadCallback(MorePopupWindow morepopupwindow, ImageView imageview, String s) {
        super();
        popupWindow = morepopupwindow;
        target = imageview;
        fallbackName = s;
    }

    @Override
    public void onResult(Object obj) {
        // A null or non-Bitmap result is ignored, so the placeholder shown in onStart stays in
        // place.
        if (obj != null && (obj instanceof Bitmap))
            target.setImageBitmap((Bitmap)obj);
    }

    @Override
    public void onStart() {
        Bitmap bitmap = popupWindow.imageLoader.loadResBitmap(popupWindow.activity, fallbackName);
        target.setImageBitmap(bitmap);
    }
}
