/*
 * Draws a loaded member head image, or the head loading placeholder when a load starts, into one
 * view of GroupMemberAdapter. Both events are ignored when the view is the adapter's move or add
 * button view, so those buttons keep their own images. Results that are not Bitmaps are also
 * ignored.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

class HeadImageCallback implements ImageLoadCallback {

	HeadImageCallback(GroupMemberAdapter groupmemberadapter, ImageView imageview) {
		adapter = groupmemberadapter;
		imageView = imageview;		
	}

	@Override
	public void onResult(Object obj) {
		if(adapter.moveButtonView == imageView) {
			return;
		}
		if(adapter.addButtonView == imageView) {
			return;
		}
		if (obj != null && (obj instanceof Bitmap)) {
			Bitmap bitmap = (Bitmap)obj;
			imageView.setImageBitmap(bitmap);
		}
	}

    @Override
    public void onStart()
    {
		if(adapter.moveButtonView == imageView) {
			return;
		}
		if(adapter.addButtonView == imageView) {
			return;
		}
        Bitmap bitmap = adapter.imageLoader.loadResBitmap(adapter.activity, "head_loading.png");
        imageView.setImageBitmap(bitmap);
    }

    final com.alnevio.online.widget.adapter.GroupMemberAdapter adapter;
    final ImageView imageView;
}
