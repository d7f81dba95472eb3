/*
 * Used by ContactListAdapter for group rows. It sets a loaded group icon as the view's background
 * only while the view's tag, which holds the row position, still equals this callback's position.
 * When a load starts, it shows the group head loading drawable.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.ImageLoadCallback;

class GroupIconCallback implements ImageLoadCallback {

	GroupIconCallback(ContactListAdapter contactlistadapter,
			ImageView imageview, int i) {
		adapter = contactlistadapter;
		imageView = imageview;
		position = i;
	}

	@Override
	public void onResult(Object obj) {
		String s = imageView.getTag().toString();
		if (obj != null && (obj instanceof Bitmap)
				&& s.equals(String.valueOf(position))) {
			Bitmap bitmap = (Bitmap) obj;
			imageView.setBackgroundDrawable(BitmapUtils.toDrawable(bitmap));
		}
	}

	@Override
	public void onStart() {
		Drawable drawable = adapter.imageLoader.loadDrawable(adapter.context, "group_head_loading.png");
		imageView.setBackgroundDrawable(drawable);
	}

	final ContactListAdapter adapter;
	final ImageView imageView;
	final int position;
}
