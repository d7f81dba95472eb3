/*
 * Completes the profile update sent by HeadUploadThread: failure hides loading and shows an error,
 * success caches the new UserInfo and starts LocationSaveThread, which ends the flow.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UserInfoCache;

class HeadUploadCallback implements CallBack {
  final HeadUploadThread uploadThread;

  HeadUploadCallback(HeadUploadThread uploadThread) {
    this.uploadThread = uploadThread;
  }

  public void onFailed(String message) {
    this.uploadThread.fragment.hideLoading();
    this.uploadThread.fragment.showToast(StringResource.get("sava_userinfo_failed"));
  }

  public void onSuccessed() {
    // The head URL kept here is the one the thread used, a local file path whenever a compressed
    // image was sent.
    this.uploadThread.fragment.avatarUrl = this.uploadThread.info.getHeadUrl();
    SdkState.getInstance().setUserInfo(this.uploadThread.info);
    // Stored both in session state and in the user info cache under its SDK user id, so later
    // lookups see the updated profile.
    UserInfoCache.getUserInfos().put(this.uploadThread.info.getSdkUserId(), this.uploadThread.info);
    // Loading stays visible here; LocationSaveDoneRunnable hides it and shows the success toast.
    this.uploadThread.fragment.locationThread = new LocationSaveThread(this.uploadThread.fragment, this.uploadThread.info);
    this.uploadThread.fragment.locationThread.start();
  }
}
