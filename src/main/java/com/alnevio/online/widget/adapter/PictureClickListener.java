/*
 * Opens PictureFragment for an image path when a ContactAdapter view is tapped, passing the path
 * under the image_path key.
 */
package com.alnevio.online.widget.adapter;

import android.os.Bundle;
import android.view.View;

import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.PictureFragment;

class PictureClickListener implements android.view.View.OnClickListener {

    final String imagePath;

    final ContactAdapter owner;

    PictureClickListener(ContactAdapter contactAdapter, String paramString) {
        this.owner = contactAdapter;
        this.imagePath = paramString;
    }

    @Override
    public void onClick(View paramView) {
        Bundle localBundle = new Bundle();
        localBundle.putString("image_path", this.imagePath);
        // The fragment is started with the owner adapter's context.
        BaseFragment.startBaseFragment(this.owner.context, PictureFragment.class, localBundle);
    }
}
