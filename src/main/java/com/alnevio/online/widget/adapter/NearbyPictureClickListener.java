/*
 * Opens PictureFragment for a nearby user's avatar url when the avatar is tapped.
 */
package com.alnevio.online.widget.adapter;

import android.os.Bundle;
import android.view.View;

import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.PictureFragment;

class NearbyPictureClickListener implements android.view.View.OnClickListener {

    /**
     * The head url captured when the row was bound.
     */
    final String imagePath;

    final NearbyUserAdapter owner;

    NearbyPictureClickListener(NearbyUserAdapter paramNearbyUserAdapter, String paramString) {
        this.owner = paramNearbyUserAdapter;
        this.imagePath = paramString;
    }

    @Override
    public void onClick(View paramView) {
        Bundle localBundle = new Bundle();
        // PictureFragment gets the url under the image_path key, and the owner's context starts
        // it.
        localBundle.putString("image_path", this.imagePath);
        BaseFragment.startBaseFragment(this.owner.context, PictureFragment.class, localBundle);
    }
}
