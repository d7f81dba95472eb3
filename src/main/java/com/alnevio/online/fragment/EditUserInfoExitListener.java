/*
 * Handles the exit choice of a dialog on the profile editor: it flags shared SDK state for a
 * refresh, closes the activity and, when opened from home with home enabled, starts the social
 * home screen.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

import com.alnevio.SocialManager;
import com.alnevio.online.manager.SdkState;

class EditUserInfoExitListener implements DialogInterface.OnClickListener {
  final EditUserInfoFragment fragment;

  EditUserInfoExitListener(EditUserInfoFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which) {
    SdkState.getInstance().setNeedRefresh(true);
    this.fragment.activity.finish();
    if(this.fragment.fromHome && this.fragment.homeEnabled) {
      SocialManager.startSocialHome(this.fragment.activity);
    }

  }
}
