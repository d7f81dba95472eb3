/*
 * Puts the base view into its loading state: the title action text is disabled if present and the
 * loading layout becomes visible.
 */
package com.alnevio.online.fragment;

import android.view.View;

class ViewEnableRunnable implements Runnable {
  final BaseViewFragment fragment;

  ViewEnableRunnable(BaseViewFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    if(this.fragment.titleActionText != null) {
      this.fragment.titleActionText.setEnabled(false);
    }

    this.fragment.loadingLayout.setVisibility(View.VISIBLE);
  }
}
