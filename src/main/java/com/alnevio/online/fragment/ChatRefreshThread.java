/*
 * Runs as a background task: it waits 50 ms, samples the chat list's first visible index, waits
 * 100 ms more, hides the keyboard if the index changed, then turns auto scroll back on.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.utils.DeviceUtils;

class ChatRefreshThread implements Runnable {
  final ChatFragment owner;

  ChatRefreshThread(ChatFragment owner) {
    this.owner = owner;
  }

  public void run() {
    try {
      // An interrupt is only printed, so a wait may end early but the later steps still run.
      Thread.sleep(50L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    long positionBefore = this.owner.firstVisibleIndex;

    try {
      Thread.sleep(100L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // the list moved in the meantime, so the keyboard is hidden
    if(positionBefore != this.owner.firstVisibleIndex) {
      DeviceUtils.hideKeyboard(this.owner.activity);
    }

    // Reached on every path, whether or not the keyboard was hidden.
    this.owner.autoScrollEnabled = true;
  }
}
