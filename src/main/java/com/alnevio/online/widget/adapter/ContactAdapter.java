/*
 * Builds each cell's views in code once and keeps them in a ViewHolder set as the cell's tag, so a
 * recycled cell is rebound, not rebuilt. Each check box's tag carries the user it shows. The
 * adapter itself hears every box change and keeps selectedIds in step. getView sets each box from
 * selectedIds, so ticks survive scrolling and recycling.
 */
package com.alnevio.online.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;

import java.util.ArrayList;

/**
 * The recommended users of RecommendDialog, one cell each: avatar (a tap shows it large), name
 * with the sex icon, signature and a check box. A tap on the cell ticks the box, and selectedIds
 * holds the ids of the ticked users.
 */
public class ContactAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	Context context;
	/**
	 * The caller's list is kept by reference, so getCount and getItem read it live; every element
	 * is cast to UserInfo.
	 */
	private final ArrayList users;
	private final BitmapCacheManager imageLoader = BitmapCacheManager.getInstance();
	/**
	 * Holds the Long sdk user ids of the ticked users, each at most once.
	 */
	public ArrayList selectedIds = new ArrayList();

	public ContactAdapter(Activity activity, ArrayList users) {
		this.context = activity;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row, not the user, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);
			int padding = DensityUtil.dpToPx(context, 5);
			holder.contentLayout = new LinearLayout(context);
			holder.contentLayout.setGravity(Gravity.CENTER_VERTICAL);
			holder.contentLayout.setPadding(padding, padding, padding, padding);
			holder.avatarView = new ImageView(context);
			int size = DensityUtil.dpToPx(context, 45);
			holder.contentLayout.addView(holder.avatarView, size, size);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, 0, 0);
			LinearLayout nameRow = new LinearLayout(context);
			nameRow.setGravity(Gravity.CENTER_VERTICAL);
			holder.nameView = new TextView(context);
			holder.nameView.setSingleLine(true);
			holder.nameView.setTextColor(Color.BLACK);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			nameRow.addView(holder.nameView);
			holder.iconView = new ImageView(context);
			nameRow.addView(holder.iconView);
			texts.addView(nameRow);
			holder.subtitleView = new TextView(context);
			holder.subtitleView.setSingleLine(true);
			holder.subtitleView.setTextColor(Color.GRAY);
			holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			texts.addView(holder.subtitleView);
			// Zero width with weight 1 gives the text column the room left between avatar and
			// check box.
			holder.contentLayout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			holder.checkBox = new CheckBox(context);
			// One listener, the adapter, serves every box, and it finds the user through the box's
			// tag.
			holder.checkBox.setOnCheckedChangeListener(this);
			holder.contentLayout.addView(holder.checkBox);
			holder.contentLayout.setTag(holder);
			convertView = holder.contentLayout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = (UserInfo) users.get(position);
		String url = user.getHeadUrl();
		imageLoader.loadImageAsync(url, new ImageLoadCallback(this, url, url, holder.avatarView, "head_loading.png"));
		holder.avatarView.setOnClickListener(new PictureClickListener(this, url));
		holder.nameView.setText(user.getNickName());
		// Sex 1 picks the woman icon; any other value shows the man icon.
		holder.iconView.setImageDrawable(imageLoader.loadDrawable(context, user.getSex() == 1 ? "l_woman.png" : "l_man.png"));
		holder.subtitleView.setText(StringUtils.isEmpty(user.getSign()) ? StringResource.get("no_sign") : user.getSign());
		// The tag must be set before setChecked. setChecked may fire onCheckedChanged, which reads
		// the user from the tag, and a recycled box still carries the previous row's user.
		holder.checkBox.setTag(user);
		// Restoring the state may fire onCheckedChanged, which removes and re-adds the same id, so
		// selectedIds does not change.
		holder.checkBox.setChecked(selectedIds.contains(user.getSdkUserId()));
		holder.contentLayout.setOnClickListener(new CheckBoxClickListener(this, holder.checkBox, user));
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		Long userId = ((UserInfo) box.getTag()).getSdkUserId();
		// remove with the Long object matches by equals, not by index. Removing first keeps each
		// id at most once, since a repeated tick removes the id and adds it back.
		selectedIds.remove(userId);
		if (checked) {
			selectedIds.add(userId);
		}
	}
}
