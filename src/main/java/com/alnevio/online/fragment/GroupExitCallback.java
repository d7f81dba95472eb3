/*
 * Completes leaving a group after GroupExitConfirmListener sends the request: failure shows the
 * returned text, success removes the group locally and closes the details activity and those
 * matching ChatFragment.
 */
package com.alnevio.online.fragment;

import android.widget.Toast;

import com.alnevio.activity.BaseActivity;
import com.alnevio.correspondence.interfaces.CallBack;

class GroupExitCallback implements CallBack {
  final GroupExitConfirmListener confirm;
  
  GroupExitCallback(final GroupExitConfirmListener confirm) {
    this.confirm = confirm;
  }
  
  @Override
  public void onFailed(final String text) {
    this.confirm.fragment.hideLoading();
    Toast.makeText(this.confirm.fragment.activity, text, 0).show();
  }
  
  @Override
  public void onSuccessed() {
    // The connect manager drops the group before any screen closes.
    this.confirm.fragment.connectManager.onGroupMove(this.confirm.fragment.groupId);
    this.confirm.fragment.hideLoading();
    this.confirm.fragment.activity.finish();
    BaseActivity.finishMatchingActivities(ChatFragment.class);
  }
}
