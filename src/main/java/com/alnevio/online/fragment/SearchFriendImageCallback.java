/*
 * Fills a search-result avatar. On start it shows the head_loading.png placeholder, and on result
 * it sets the image only if a Bitmap arrived.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

/**
 * 图片初始化回调函数
 */
class SearchFriendImageCallback implements ImageLoadCallback {

    final SearchFriendFragment searchFriendFragment;
    final ImageView imageView;

    SearchFriendImageCallback(SearchFriendFragment searchFriendFragment, ImageView imageView){
        this.searchFriendFragment = searchFriendFragment;
        this.imageView = imageView;
    }

    @Override
    public void onStart() {
        if (imageView != null) {
            imageView.setImageBitmap(searchFriendFragment.resourceHelper.loadResBitmap(searchFriendFragment.activity, "head_loading.png"));
        }
    }

    @Override
    public void onResult(Object object) {
        // A null view, a result that is not a Bitmap, or a null result leaves the view as it is,
        // since instanceof is already false for null.
        if (imageView != null && object instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) object;
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
