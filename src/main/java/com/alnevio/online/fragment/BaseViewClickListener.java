/*
 * Routes clicks from a BaseViewFragment's title bar: the back layout goes to the fragment's own
 * back handling, and the game button asks BaseActivity to finish all activities and reports an
 * analytics event.
 */
package com.alnevio.online.fragment;

import android.view.View;

import com.alnevio.activity.BaseActivity;
import com.alnevio.online.utils.UmengStats;

class BaseViewClickListener implements View.OnClickListener {
  final BaseViewFragment fragment;

  BaseViewClickListener(BaseViewFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    // Views are matched by identity against the fragment's fields, so a click from any other view
    // does nothing.
    if(view == this.fragment.backButtonLayout) {
      this.fragment.onBackPressed();
    } else if(view == this.fragment.titleGameButton) {
      BaseActivity.finishAllActivities();
      UmengStats.reportEvent(this.fragment.activity, "out_gamepb");
    }

  }
}
