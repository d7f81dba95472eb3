/*
 * Validates and starts a feedback submission from the submit button: the trimmed text must be 5 to
 * 500 characters, after which a progress dialog is shown and FeedBackSubmitThread does the work in
 * the background.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;

class FeedBackSubmitListener implements View.OnClickListener {
  final FeedBackFragment fragment;

  FeedBackSubmitListener(FeedBackFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    // Taps that isRapidTap flags are ignored, so they start no validation and no submission.
    if(!TimeUtils.isRapidTap()) {
      String text = this.fragment.feedbackEdit.getText().toString().trim();
      // Length is measured after trimming, so "  abcd  " counts as 4 and is rejected, while
      // exactly 5 or exactly 500 characters pass.
      if(text.length() < 5) {
        Toast.makeText(this.fragment.activity, StringResource.get("notless"), 0).show();
      } else if(text.length() > 500) {
        Toast.makeText(this.fragment.activity, StringResource.get("nomorewords"), 0).show();
      } else {
        // Kept on the fragment because the result and sensitive-warning runnables dismiss it from
        // there.
        this.fragment.progressDialog = new ProgressDialog(this.fragment.activity);
        this.fragment.progressDialog.setMessage(StringResource.get("Submission"));
        this.fragment.progressDialog.show();
        // An empty string goes in as content; the user's text is the third argument.
        this.fragment.feedbackController = new FeedBackSubmitThread(this.fragment, "", text);
        this.fragment.feedbackController.start();
      }
    }

  }
}
