package com.alnevio.online.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

/**
 * Puts the downloaded user head image into the profile row's icon of MorePopupWindow. It does
 * nothing on start.
 */
class HeadImageCallback implements ImageLoadCallback {
    final MorePopupWindow popupWindow;

    HeadImageCallback(MorePopupWindow morepopupwindow) {
        super();
        popupWindow = morepopupwindow;
    }

    @Override
    public void onResult(Object obj) {
        if (obj != null && (obj instanceof Bitmap)) {
            // 24 is the id that createItem gives every row icon, so the lookup finds the profile
            // icon.
            ImageView imageview = (ImageView)popupWindow.profileItem.findViewById(24);
            if (imageview != null)
                imageview.setImageBitmap((Bitmap)obj);
        }
    }

    @Override
    public void onStart() {
    }
}
