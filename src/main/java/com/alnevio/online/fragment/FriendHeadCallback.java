/*
 * Loads a friend's head image into one ImageView, showing the bundled loading placeholder while
 * the load runs and falling back to it when the result is not a Bitmap.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

class FriendHeadCallback implements ImageLoadCallback {
  final FriendFragment fragment;
  final ImageView imageView;

  FriendHeadCallback(FriendFragment fragment, ImageView imageView) {
    this.fragment = fragment;
    this.imageView = imageView;
  }

  public void onStart() {
    // A null view is tolerated in both callbacks; nothing is drawn then.
    if(this.imageView != null) {
      this.imageView.setImageBitmap(this.fragment.resourceHelper.loadResBitmap(this.fragment.activity, "head_loading.png"));
    }

  }

  public void onResult(Object result) {
    if(this.imageView != null) {
      if(result != null && result instanceof Bitmap) {
        this.imageView.setImageBitmap((Bitmap)result);
      } else {
        // A null or non-Bitmap result redraws the placeholder rather than leaving whatever bitmap
        // the view held before.
        this.imageView.setImageBitmap(this.fragment.resourceHelper.loadResBitmap(this.fragment.activity, "head_loading.png"));
      }
    }

  }
}
