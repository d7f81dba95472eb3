package com.alnevio.online.fragment;

import android.graphics.Bitmap;

import com.alnevio.online.utils.ImageLoadCallback;

class GroupHeadCallback implements ImageLoadCallback {
  final GroupDetailsFragments fragment;

  GroupHeadCallback(GroupDetailsFragments fragment) {
    this.fragment = fragment;
  }

  /**
   * Shows the group placeholder while loading. A failed or non-bitmap result leaves it in place.
   */
  public void onLoading() {
    this.fragment.headImage.setImageBitmap(this.fragment.resourceHelper.load(this.fragment.activity, "group_head_loading.png"));
  }

  public void onLoaded(Object result) {
    if(result != null && result instanceof Bitmap) {
      this.fragment.headImage.setImageBitmap((Bitmap)result);
    }

  }
}
