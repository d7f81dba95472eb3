/*
 * Sends an edited profile to the chat manager off the UI thread, attaching a compressed head image
 * only when asked to and when the head URL names an existing file.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringUtils;

import java.io.File;
import java.util.Map;

class HeadUploadThread extends Thread {
  final EditUserInfoFragment fragment;
  final boolean compress;
  final UserInfo info;

  HeadUploadThread(EditUserInfoFragment fragment, boolean compress, UserInfo info) {
    this.fragment = fragment;
    this.compress = compress;
    this.info = info;
  }

  public void run() {
    // Registered with the fragment when run starts, not at construction.
    this.fragment.threadInQueue(this);
    byte[] headData = null;
    // All three conditions must hold; otherwise headData stays null and the profile is sent
    // without image bytes.
    if(this.compress && !StringUtils.isEmpty(this.info.getHeadUrl()) && (new File(this.info.getHeadUrl())).exists()) {
      // Timestamps before and after bracket the compression in the log.
      Logger.log("压缩头像图片中...\t" + System.currentTimeMillis());
      headData = BitmapUtils.compressToBytes(this.info.getHeadUrl(), 250, 250, 20);
      Logger.log("压缩头像图片完成\t" + System.currentTimeMillis());
    }

    ChatManager chatManager = this.fragment.connectManager.getChatManager();
    Map zxinParams = this.info.getZxinParams();
    // The callback receives this thread so it can reach both the fragment and the same UserInfo.
    chatManager.updateUserInfo(this.info.getSdkUserId(), headData, zxinParams, new HeadUploadCallback(this));
  }
}
