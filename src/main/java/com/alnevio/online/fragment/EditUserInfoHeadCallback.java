/*
 * Feeds the profile editor's avatar view: the bundled default head image is shown when loading
 * starts and is replaced only if the load returns a Bitmap.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;

import com.alnevio.online.utils.ImageLoadCallback;

class EditUserInfoHeadCallback implements ImageLoadCallback {
  final EditUserInfoFragment fragment;

  EditUserInfoHeadCallback(EditUserInfoFragment fragment) {
    this.fragment = fragment;
  }

  public void onStart() {
    this.fragment.avatarView.setImageBitmap(this.fragment.resourceHelper.loadResBitmap(this.fragment.activity,
        "userinfo_default_head.png"));
  }

  public void onResult(Object result) {
    // A null or non-Bitmap result leaves the default image in place.
    if(result != null && result instanceof Bitmap) {
      this.fragment.avatarView.setImageBitmap((Bitmap)result);
    }

  }
}
