/*
 * Delivers an asynchronously loaded chat image to whichever row of the fragment's list view
 * carries the tag given at construction.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

class ChatImageLoadCallback implements ImageLoadCallback {
  final ChatListFragment fragment;
  final String tag;

  ChatImageLoadCallback(ChatListFragment fragment, String tag) {
    this.fragment = fragment;
    this.tag = tag;
  }

  public void onStart() {
  }

  public void onResult(Object result) {
    if(result != null) {
      // The view is looked up by tag when the result arrives instead of being held, so a row that
      // scrolled away or now carries another tag gives null and is left untouched.
      ImageView imageView = (ImageView)this.fragment.listView.findViewWithTag(this.tag);
      if(imageView != null && result instanceof Bitmap) {
        imageView.setImageBitmap((Bitmap)result);
      }
    }

  }
}
