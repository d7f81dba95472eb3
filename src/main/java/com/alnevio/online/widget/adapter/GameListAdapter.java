/*
 * Shows square game icons, where each item is a String product id. For every row it attaches a
 * click listener that opens that product's shop page, and asks AsyncImageHelper to resolve the
 * game info using a main-looper handler. The listener then calls bindImage, which tags the view
 * with the game id and starts the icon load; the load's callback checks that tag before drawing.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.AsyncImageHelper;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter
{
	Context context;
	private List items = new ArrayList();
	private Handler handler;
	BitmapCacheManager imageLoader;

	/**
	 * A null game info means resolution failed, so the placeholder is shown and the view's tag is
	 * left unchanged.
	 */
	final void bindImage(ImageView imageview, GameInfo gameinfo)
	{
		if(gameinfo == null)
		{
			Bitmap bitmap = imageLoader.loadResBitmap(context, "image_loading.png");
			imageview.setImageBitmap(bitmap);
		} else
		{
			imageview.setTag(gameinfo.getGameId());
			imageLoader.loadImageAsync(gameinfo.getGameIconUrl(), new GameImageCallback(this, imageview, gameinfo));
		}
	}

	public GameListAdapter(Context context, List list)
	{
		imageLoader = BitmapCacheManager.getInstance();
		this.context = context;
		items = list;
		handler = new Handler(this.context.getMainLooper());
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int i)
	{
		return items.get(i);
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ImageView imageview;
		if(view == null)
		{
			imageview = new ImageView(context);
			int size = DensityUtil.dpToPx(context, 60);
			imageview.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		else
		{
			imageview = (ImageView) view;
		}
		// Items must be Strings; any other type throws ClassCastException here.
		String s = (String)items.get(i);
		GameClickListener gameclicklistener = new GameClickListener(this, s);
		imageview.setOnClickListener(gameclicklistener);
		AsyncImageHelper.loadImage(handler, s, new GameImageListener(this, imageview));
		return imageview;
	}


}
