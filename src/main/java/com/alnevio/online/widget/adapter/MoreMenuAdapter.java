/*
 * Supplies square icon tiles for a menu grid. The picture entry is always present; the graffiti
 * entry is added when stored graffiti goods exist or after addGraffitiItem is called. Each item is
 * a StateListDrawable built from a default and a pressed image and used directly as the tile
 * background.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items = new ArrayList();
	private Drawable graffitiDrawable;

	public MoreMenuAdapter(Context context) {
		this.context = context;

		BitmapCacheManager loader = BitmapCacheManager.getInstance();
		StateListDrawable drawable = loader.createStateDrawable(this.context,
				"more_item_pic_default.png", "more_item_pic_pressed.png");
		graffitiDrawable = loader.createStateDrawable(this.context,
				"more_item_graffiti_default.png",
				"more_item_graffiti_pressed.png");

		items.add(drawable);

		// The database helper is opened for this one query and closed right after, so the graffiti
		// check runs once, at construction.
		GoodsSqliteHelper productDaoImpl = new GoodsSqliteHelper(context);
		List list = productDaoImpl.queryGoods(EmojiType.GRAFFIT.getCode());
		productDaoImpl.close();
		if (list != null && list.size() > 0) {
			items.add(graffitiDrawable);
		}
	}

	/**
	 * The contains check prevents a second graffiti tile, since the same drawable instance is
	 * added each time. notifyDataSetChanged makes the list redraw with the new count.
	 */
	public void addGraffitiItem() {
		if (!items.contains(graffitiDrawable)) {
			items.add(graffitiDrawable);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ImageView image = null;
		if (convertView == null) {
			int length = DensityUtil.dpToPx(context, 60);
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(length, length));
			convertView = image;
		} else {
			image = (ImageView) convertView;
		}
		image.setBackgroundDrawable((Drawable) items.get(i));
		return convertView;
	}

}
