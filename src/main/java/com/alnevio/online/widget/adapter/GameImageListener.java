/*
 * Forwards the outcome of resolving a game's info to GameListAdapter.bindImage for one image view.
 * An error passes null, which makes bindImage show the loading placeholder, and the start event
 * does nothing.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;

import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.ImageLoadListener;

 class GameImageListener
    implements ImageLoadListener
{

    GameImageListener(GameListAdapter gamelistadapter, ImageView imageview)
    {
		adapter = gamelistadapter;
		imageView = imageview;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onLoaded(GameInfo gameinfo)
    {
		adapter.bindImage(imageView, gameinfo);
    }

    @Override
    public void onError()
    {
		adapter.bindImage(imageView, null);
    }

    final GameListAdapter adapter;
    final ImageView imageView;
}
