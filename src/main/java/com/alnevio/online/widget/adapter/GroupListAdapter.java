package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.widget.GroupItemView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the groups in groupMap sorted by name, with unread badges looked up in unreadCounts by
 * grpId.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class GroupListAdapter extends BaseAdapter {
	Context context;
	BitmapCacheManager imageLoader;
	private ArrayList groups = new ArrayList();
	private Map groupMap;
	private Map unreadCounts;

	// Both maps are kept by reference. groups stays empty until notifyDataSetChanged is first
	// called.
	public GroupListAdapter(Context context, Map groupMap, Map unreadCounts) {
		this.context = context;
		this.groupMap = groupMap;
		this.unreadCounts = unreadCounts;
		imageLoader = BitmapCacheManager.getInstance();
	}

	private void loadHead(ImageView imageView, String group) {
		imageLoader.loadImageAsync(group, new GroupHeadCallback(this,
				imageView, group));
	}

	public GroupInfo getGroup(int position) {
		return (GroupInfo) groups.get(position);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (view == null) {
			holder = new GroupViewHolder(this);
			GroupItemView item = new GroupItemView(context);
			view = item;
			view.setTag(holder);
			holder.icon = item.getIconView();
			holder.subtitle = item.getSubtitleView();
			holder.badge = item.getBadgeView();
			holder.name = item.getNameView();
			holder.arrow = item.getArrowView();
			// Placeholder head set only once, when the row is created.
			holder.icon.setBackgroundDrawable(imageLoader.loadDrawable(context, "group_head_loading.png"));
			int default2 = DensityUtil.dpToPx(context, 2);
			int default10 = DensityUtil.dpToPx(context, 10);
			holder.name.setPadding(default2, default10, default2, 10);
			holder.subtitle.setVisibility(View.GONE);			
		} else {
			holder = (GroupViewHolder) view.getTag();
		}
		GroupInfo  group =  getGroup(position);
		Integer unreadCount = (Integer) unreadCounts.get(group.grpId);
		// A missing or non-positive count hides the badge. INVISIBLE keeps its space, so the name
		// does not shift.
		if (unreadCount == null) {
			holder.badge.setVisibility(View.INVISIBLE);
		} else {
			if (unreadCount <= 0) {
				holder.badge.setVisibility(View.INVISIBLE);
			} else {
				holder.badge.setVisibility(View.VISIBLE);
				// Counts over 99 are capped with smaller text. For example, 150 shows "99+" at
				// 7sp, while 42 shows "42" at 9sp.
				if (unreadCount > 99) {
					holder.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
					holder.badge.setText("99+");
				} else {
					holder.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
					holder.badge.setText(unreadCount + "");
				}
			}
		}
		// Only the first head URL is used. With none, an empty tag and URL are passed, and
		// GroupHeadCallback never draws for an empty URL.
		if (group.grpHeadImageUrls.length > 0) {
			String url = group.grpHeadImageUrls[0];
			// The tag is set before the load starts so the callback can tell whether the row has
			// been rebound.
			holder.icon.setTag(url);
			loadHead(holder.icon, url);
		} else {
			holder.icon.setTag("");
			loadHead(holder.icon, "");
		}
		holder.name.setText(group.grpName);
		// The name is kept to one line about 5 ems wide and ellipsized in the middle.
		holder.name.setMaxEms(5);
		holder.name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		holder.name.setSingleLine(true);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds the list from groupMap before notifying, so callers must call this after
		// changing the map.
		groups.clear();
		groups.addAll(groupMap.values());
		// A Collator for Locale.CHINESE orders names by that locale's rules rather than by char
		// codes.
		Collections.sort(groups, new GroupNameComparator(this, Collator.getInstance(Locale.CHINESE)));
		super.notifyDataSetChanged();
	}

}
