/*
 * Shows the result of a picture load in PictureFragment. It hides the loading container and makes
 * the picture view enabled but not clickable, then applies the image. A Bitmap is scaled first,
 * and a GifDrawable is applied as it is. The failure image is used only when no originalObject was
 * given, so when one is present, a failed or unusable load leaves the view's drawable unchanged.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.alnevio.libs.gif.GifDrawable;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.ImageLoadCallback;

/**
 * 图片加载过程回调
 */
class PictureLoadCallback implements ImageLoadCallback {

    final PictureFragment pictureFragment;
    final Object originalObject;

    PictureLoadCallback(PictureFragment pictureFragment, Object originalObject){
        this.pictureFragment = pictureFragment;
        this.originalObject = originalObject;
    }

    /**
     * Nothing happens when loading starts.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Object data) {
        pictureFragment.loadingContainer.setVisibility(View.GONE);
        pictureFragment.pictureView.setClickable(false);
        pictureFragment.pictureView.setEnabled(true);
        if (null == data) {
            if (null == originalObject) {
                pictureFragment.pictureView.applyDrawable(pictureFragment.resourceHelper.loadDrawable(pictureFragment.activity, "image_failed.png"), true);
            }
        } else {
            if (data instanceof Bitmap) {
                Bitmap bitmap = BitmapUtils.scaleBitmap(pictureFragment.activity, (Bitmap)data);
                pictureFragment.pictureView.applyDrawable(BitmapUtils.toDrawable(bitmap), true);
            } else if (data instanceof GifDrawable) {
                pictureFragment.pictureView.applyDrawable((GifDrawable)data, true);
            } else if (null == originalObject) {
                pictureFragment.pictureView.applyDrawable(pictureFragment.resourceHelper.loadDrawable(pictureFragment.activity, "image_failed.png"), true);
            }
        }
    }
}
