/*
 * Turns a loaded head image into a cluster marker for one map item, then posts AddItemRunnable to
 * place it on the UI thread. It runs on the fragment's executor, so the marker is drawn off the UI
 * thread.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alnevio.online.utils.BitmapUtils;

class ImageSetRunnable implements Runnable {
        final ImageLoadCallback callback;
        final Object image;

        ImageSetRunnable(ImageLoadCallback imageLoadCallback, Object paramObject) {
            this.callback = imageLoadCallback;
            this.image = paramObject;
        }

        public void run() {
            // The number of users the item holds is passed to makeClusterMarker, so the marker
            // carries that count, for example 3 for an item holding three users.
            int size = callback.marker.getUsers().size();

            // A null result, or any object that is not a Bitmap, falls back to the
            // head_loading.png placeholder, so every item still gets a marker.
            if (image == null) {
                Drawable loadingBitmap = callback.task.parent.fragment.resourceHelper.loadDrawable(callback.task.parent.fragment.activity, "head_loading.png");
                BitmapDrawable marker = callback.task.parent.fragment.makeClusterMarker(loadingBitmap, size);
                callback.marker.setMarker(marker);
            } else {

                if (image instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) image;
                    BitmapDrawable localBitmapDrawable = BitmapUtils.toDrawable(bitmap);
                    BitmapDrawable marker2 = callback.task.parent.fragment.makeClusterMarker(localBitmapDrawable, size);
                    callback.marker.setMarker(marker2);
                } else {
                    Drawable loadingBitmap = callback.task.parent.fragment.resourceHelper.loadDrawable(callback.task.parent.fragment.activity, "head_loading.png");
                    BitmapDrawable marker = callback.task.parent.fragment.makeClusterMarker(loadingBitmap, size);
                    callback.marker.setMarker(marker);
                }
            }
            // Adding the item to the overlay and refreshing the map happen on the UI thread.
            callback.task.parent.fragment.activity.runOnUiThread(new AddItemRunnable(this));
        }
    }
