/*
 * Shows a mixed list of groups and users in one reusable row view, choosing each row's content by
 * the item's runtime type. A new row gets a holder, stored as its tag, whose fields point at the
 * row view's parts; a recycled row reuses that holder. Each avatar view is tagged with its row
 * position before an asynchronous image load starts. The callbacks compare that tag with their own
 * position, so a late image is not drawn into a row that now shows another item.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.widget.GroupItemView;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {
	BitmapCacheManager imageLoader;
	Context context;

	/**
	 * Items may be GroupInfo or UserInfo; a row for any other type gets no content set.
	 */
	private ArrayList items;

	public ContactListAdapter(Context context, ArrayList list) {
		items = list;
		imageLoader = BitmapCacheManager.getInstance();
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		SysMessageHolderBase sysmessageholder = null;
		GroupItemView item = null;

		if (view == null) {
			sysmessageholder = new SysMessageHolderBase(this);
			item = new GroupItemView(context);
			view = item;

			view.setTag(sysmessageholder);
			sysmessageholder.avatarView = item.getIconView();
			sysmessageholder.timeView = item.getSubtitleView();
			sysmessageholder.subtitleView = item.getBadgeView();
			sysmessageholder.titleView = item.getNameView();
			sysmessageholder.badgeView = item.getArrowView();

			// Two row parts are hidden only when the view is created, and recycled rows keep them
			// hidden.
			sysmessageholder.subtitleView.setVisibility(View.GONE);
			int default2 = DensityUtil.dpToPx(context, 2);
			int default10 = DensityUtil.dpToPx(context, 10);
			sysmessageholder.titleView.setPadding(default2, default10, default2, default10);
			sysmessageholder.timeView.setVisibility(View.GONE);

		} else {

			sysmessageholder = (SysMessageHolderBase) view.getTag();
		}
		Object obj = getItem(i);
		if (obj instanceof GroupInfo) {
			GroupInfo groupinfo = (GroupInfo) obj;
			// The tag is set before the load starts. A callback for position 3 whose view has
			// since been rebound to row 9 sees tag "9" and drops its bitmap.
			sysmessageholder.avatarView.setTag(Integer.valueOf(i));
			ImageView imageview = sysmessageholder.avatarView;
			if (groupinfo.grpHeadImageUrls.length > 0) {
				imageLoader.loadImageAsync(groupinfo.grpHeadImageUrls[0], new GroupIconCallback(this, imageview, i));
			} else {
				Drawable drawable = imageLoader.loadDrawable(context, "group_head_loading.png");
				imageview.setBackgroundDrawable(drawable);
			}
			sysmessageholder.titleView.setText(groupinfo.grpName);
			sysmessageholder.badgeView.setVisibility(View.VISIBLE);
		} else if (obj instanceof UserInfo) {
			sysmessageholder.avatarView.setTag(Integer.valueOf(i));
			UserInfo userinfo = (UserInfo) obj;
			ImageView imageview1 = sysmessageholder.avatarView;
			imageLoader.loadImageAsync(userinfo.getHeadUrl(), new UserHeadCallback(this, imageview1, i));
			sysmessageholder.titleView.setText(userinfo.getNickName());
			sysmessageholder.badgeView.setVisibility(View.GONE);
		}
		return view;
	}

}
