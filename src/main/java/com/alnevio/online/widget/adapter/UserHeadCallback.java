/*
 * Used by ContactListAdapter for user rows. It shows the head loading drawable when a load starts,
 * and sets a loaded Bitmap as the view's background only if the view's tag, which holds the row
 * position, still equals this callback's position.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.ImageLoadCallback;

class UserHeadCallback
    implements ImageLoadCallback
{

    UserHeadCallback(ContactListAdapter contactlistadapter, ImageView imageview, int i)
    {
        adapter = contactlistadapter;
        imageView = imageview;
        position = i;
    }

    @Override
    public void onResult(Object obj)
    {
        String s = imageView.getTag().toString();
        // For example, a callback made for row 2 whose view was rebound to row 7 sees tag "7" and
        // leaves the background alone.
        if(obj != null && (obj instanceof Bitmap) && s.equals(String.valueOf(position)))
        {
            Bitmap bitmap = (Bitmap)obj;
            Drawable drawable = BitmapUtils.toDrawable(bitmap);
            imageView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onStart()
    {
        Drawable drawable = adapter.imageLoader.loadDrawable(adapter.context, "head_loading.png");
        imageView.setBackgroundDrawable(drawable);
    }

    final ContactListAdapter adapter;
    final ImageView imageView;
    final int position;
}
