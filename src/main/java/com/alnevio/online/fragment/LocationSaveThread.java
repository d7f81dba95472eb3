/*
 * Saves the fragment's last location with the given UserInfo off the UI thread, then posts the
 * completion runnable.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.FeatureUtils;

class LocationSaveThread extends Thread
{
  final EditUserInfoFragment fragment;
  private UserInfo userInfo;

  public LocationSaveThread(final EditUserInfoFragment fragment, final UserInfo userInfo) {
    this.fragment = fragment;
    this.userInfo = userInfo;
  }

  @Override
  public void run() {
    // Without a location the save is skipped, yet the completion runnable is still posted and the
    // success toast still appears.
    if (this.fragment.location != null) {
      FeatureUtils.saveLocation(this.fragment.location.getLongitude(), this.fragment.location.getLatitude(), this.fragment.location.getCity(), this.userInfo);
    }
    this.fragment.post(new LocationSaveDoneRunnable(this));
  }
}
