/*
 * Finishes a group head upload: failure shows the message, success draws fragment.headBitmap into
 * the head view and confirms, and both hide the loading view.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.StringResource;

class GroupHeadUploadCallback implements CallBack {
  final GroupDetailsFragments fragment;

  GroupHeadUploadCallback(GroupDetailsFragments fragment) {
    this.fragment = fragment;
  }

  public void onFailed(String message) {
    this.fragment.showToast(message);
    this.fragment.hideLoading();
  }

  public void onSuccessed() {
    // Whatever headBitmap holds when this callback fires is drawn, so it must still hold the
    // uploaded image.
    this.fragment.headImage.setImageBitmap(this.fragment.headBitmap);
    this.fragment.showToast(StringResource.get("update_head_success"));
    this.fragment.hideLoading();
  }
}
