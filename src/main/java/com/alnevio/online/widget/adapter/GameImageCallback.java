/*
 * Handles a game icon load: a load's start shows the loading placeholder, and a result is drawn
 * only if the view still belongs to the same game; otherwise the placeholder is shown.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.ImageLoadCallback;

class GameImageCallback
    implements ImageLoadCallback
{

    GameImageCallback(GameListAdapter gamelistadapter, ImageView imageview, GameInfo gameinfo)
    {
        adapter = gamelistadapter;
        imageView = imageview;
        info = gameinfo;
    }

    @Override
    public void onResult(Object obj)
    {
        String s = "";
        Object obj1 = imageView.getTag();
        if(obj1 != null)
            s = String.valueOf(imageView.getTag());
        // GameListAdapter.bindImage tags the view with the game id before loading, so a view
        // rebound to another game has a different tag and gets the placeholder instead of the
        // stale bitmap. A null tag is compared as the empty string.
        if((obj != null) && (obj instanceof Bitmap) && info.getGameId().equals(s))
        {
            Bitmap bitmap = (Bitmap)obj;
            imageView.setImageBitmap(bitmap);
        } else
        {
            Bitmap bitmap1 = adapter.imageLoader.loadResBitmap(adapter.context, "image_loading.png");
            imageView.setImageBitmap(bitmap1);
        }
    }

    @Override
    public void onStart()
    {
        Bitmap bitmap = adapter.imageLoader.loadResBitmap(adapter.context, "image_loading.png");
        imageView.setImageBitmap(bitmap);
    }

    final com.alnevio.online.widget.adapter.GameListAdapter adapter;
    final ImageView imageView;
    final GameInfo info;
}
