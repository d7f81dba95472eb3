/*
 * Final step of saving the profile: once LocationSaveThread is done, hides the loading view and
 * shows the success toast.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.utils.StringResource;

class LocationSaveDoneRunnable implements Runnable
{
  final LocationSaveThread thread;
  
  LocationSaveDoneRunnable(final LocationSaveThread thread) {
    this.thread = thread;
  }
  
  @Override
  public void run() {
    this.thread.fragment.hideLoading();
    this.thread.fragment.showToast(StringResource.get("sava_userinfo_successed"));
  }
}
