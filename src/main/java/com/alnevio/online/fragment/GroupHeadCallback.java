/*
 * Feeds the group head image on the details screen: a bundled loading image appears when the load
 * starts and is replaced only when a Bitmap arrives.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;

import com.alnevio.online.utils.ImageLoadCallback;

class GroupHeadCallback implements ImageLoadCallback {
  final GroupDetailsFragments fragment;

  GroupHeadCallback(GroupDetailsFragments fragment) {
    this.fragment = fragment;
  }

  public void onStart() {
    this.fragment.headImage.setImageBitmap(this.fragment.resourceHelper.loadResBitmap(this.fragment.activity, "group_head_loading.png"));
  }

  public void onResult(Object result) {
    // Null or any other result type keeps the loading image.
    if(result != null && result instanceof Bitmap) {
      this.fragment.headImage.setImageBitmap((Bitmap)result);
    }

  }
}
