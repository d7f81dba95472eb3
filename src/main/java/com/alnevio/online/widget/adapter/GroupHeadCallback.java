/*
 * Sets a loaded group head image as its view's background only for a Bitmap result, and only when
 * the view's tag is non-empty and equals this callback's URL. A load's start shows the group head
 * loading drawable.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.ImageLoadCallback;

 class GroupHeadCallback implements ImageLoadCallback {

	GroupHeadCallback(GroupListAdapter groupadapter,
			ImageView imageview, String s) {
		adapter = groupadapter;
		imageView = imageview;
		url = s;
	}

	@Override
	public void onResult(Object obj) {
		// The tag is read with toString, so the view must be tagged before a result arrives.
		String s = imageView.getTag().toString();
		if (obj != null && (obj instanceof Bitmap) && !s.equals("")
				&& s.equals(url)) {
			Bitmap bitmap = (Bitmap) obj;
			imageView.setBackgroundDrawable(BitmapUtils.toDrawable(bitmap));
		}
	}

	@Override
	public void onStart() {
		Drawable drawable = adapter.imageLoader.loadDrawable(adapter.context, "group_head_loading.png");
		imageView.setBackgroundDrawable(drawable);
	}

	final com.alnevio.online.widget.adapter.GroupListAdapter adapter;
	final ImageView imageView;
	final String url;
}
