package com.alnevio.online.widget.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Users by id, one FriendItemView a row. The row's parts are tagged with the index ("head", "name",
 * "age", "sex", "layout", "sign" + index), so the pages fill them once a profile arrives; a profile
 * already in UserInfoCache is shown at once. Type 0 lists; in type 1 (friends for a new room) and
 * 2 (friends to invite) a tap ticks or unticks the row, while the ticked ones and the members
 * chosen before stay within FriendFragment.maxGroupSize.
 */
public class FriendAdapter extends BaseAdapter implements View.OnClickListener {
	private final Activity activity;
	private final List userIds;
	private final int type;
	private int preselectedCount;
	private final BitmapCacheManager imageLoader = BitmapCacheManager.getInstance();
	public ArrayList selectedIds = new ArrayList();

	public FriendAdapter(Activity activity, List userIds, int type) {
		this.activity = activity;
		this.userIds = userIds;
		this.type = type;
	}

	public void setPreselectedCount(int count) {
		preselectedCount = count;
	}

	@Override
	public int getCount() {
		return userIds.size();
	}

	@Override
	public Object getItem(int position) {
		return userIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendItemView row = convertView instanceof FriendItemView ? (FriendItemView) convertView
				: new FriendItemView(activity);
		row.getAddButton().setVisibility(View.GONE);
		row.getAvatar().setTag("head" + position);
		row.getNameText().setTag("name" + position);
		row.getInfoText().setTag("age" + position);
		row.getLevelIcon().setTag("sex" + position);
		row.getInfoRow().setTag("layout" + position);
		row.getMessageText().setTag("sign" + position);
		row.getAvatar().setImageBitmap(imageLoader.loadResBitmap(activity, "head_loading.png"));

		Object userId = userIds.get(position);
		UserInfo user = (UserInfo) UserInfoCache.getUserInfos().get(userId);
		if (user == null) {
			row.getNameText().setText(String.valueOf(userId));
			row.getInfoText().setText("");
			row.getMessageText().setText("");
			row.getInfoRow().setBackgroundDrawable(null);
			row.getLevelIcon().setImageDrawable(null);
		} else {
			row.getNameText().setText(user.getNickName());
			row.getInfoText().setText(String.valueOf(user.getAge()));
			row.getMessageText().setText(StringUtils.isEmpty(user.getSign()) ? StringResource.get("no_sign") : user.getSign());
			boolean woman = user.getSex() == 1;
			row.getInfoRow().setBackgroundDrawable(imageLoader.loadDrawable(activity, woman ? "woman_bg.9.png" : "man_bg.9.png"));
			row.getLevelIcon().setImageDrawable(imageLoader.loadDrawable(activity, woman ? "l_woman.png" : "l_man.png"));
		}
		if (type != 0) {
			row.setTag(Integer.valueOf(position));
			row.setOnClickListener(this);
			row.getBadge().setImageDrawable(imageLoader.loadDrawable(activity, "select_big.png"));
			row.getBadge().setVisibility(selectedIds.contains(userId) ? View.VISIBLE : View.GONE);
		}
		return row;
	}

	@Override
	public void onClick(View row) {
		Object userId = userIds.get((Integer) row.getTag());
		if (!selectedIds.remove(userId) && selectedIds.size() + preselectedCount < FriendFragment.maxGroupSize) {
			selectedIds.add(userId);
		}
		notifyDataSetChanged();
	}
}
