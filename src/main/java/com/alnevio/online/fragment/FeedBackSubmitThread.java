/*
 * Background step of a feedback submit: the text is checked against the fragment's config manager,
 * and either a warning or the submit result is posted back to the UI thread.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.utils.FeatureUtils;

class FeedBackSubmitThread extends Thread {
  final FeedBackFragment fragment;
  private String content;
  private String text;

  public FeedBackSubmitThread(FeedBackFragment fragment, String content, String text) {
    this.fragment = fragment;
    this.content = content;
    this.text = text;
  }

  public void run() {
    // A matching text is never sent; only FeedBackSensitiveRunnable runs.
    if(this.fragment.configManager.contains(this.text)) {
      this.fragment.activity.runOnUiThread(new FeedBackSensitiveRunnable(this));
    } else {
      // The returned code goes unchanged to FeedBackResultRunnable, where 0 means failure.
      int result = FeatureUtils.submitFeedback(this.content, this.text);
      this.fragment.activity.runOnUiThread(new FeedBackResultRunnable(this, result));
    }

  }
}
