/*
 * Tapping an avatar reports the "click_Avatar_News" event and opens PictureFragment. The fragment
 * receives the full image path under "image_path" and the thumbnail path under "small".
 */
package com.alnevio.online.widget.adapter;

import android.os.Bundle;
import android.view.View;

import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.PictureFragment;
import com.alnevio.online.utils.UmengStats;

class AvatarNewsClickListener implements View.OnClickListener {
    AvatarNewsClickListener(ChatAdapter adapter2, String imagePath2, String thumbPath2) {
        adapter = adapter2;
        imagePath = imagePath2;
        thumbPath = thumbPath2;
    }

    @Override
    public void onClick(View v)
    {
        UmengStats.reportEvent(adapter.context, "click_Avatar_News");
        // Both paths are passed exactly as given to the constructor, null included.
        Bundle nBundle = new Bundle();
        nBundle.putString("image_path", imagePath);
        nBundle.putString("small", thumbPath);
        BaseFragment.startBaseFragment(adapter.context, PictureFragment.class, nBundle);
    }

    private final ChatAdapter adapter;
    private final String imagePath;
    private final String thumbPath;
}
