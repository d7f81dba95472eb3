/*
 * Shows the chat rooms the user belongs to as a list above a bottom button, and shows a grey tip
 * text instead of the list when there are none. onActivityCreated takes the group map and the
 * message-count map from the ConnectManager singleton, wraps them in a GroupListAdapter and
 * registers for group-list changes, which onDestroy undoes. A tap on a row opens ChatFragment for
 * that group, a long press asks whether to leave it, and the bottom button opens FriendFragment
 * with type 1.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alnevio.online.listener.GroupListChangeListener;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.adapter.GroupListAdapter;

import java.util.Map;

public class ListRoomFragment extends BaseViewFragment implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener, GroupListChangeListener {

	/**
	 * Built in onActivityCreated; both click handlers map a row position back to its GroupInfo
	 * through getGroup(position).
	 */
	GroupListAdapter roomAdapter;
	private ListView roomListView;

	private Button setRoomButton;

	ProgressDialog progressDialog;
	private TextView emptyView;

	/**
	 * Time in milliseconds of the last accepted tap on the bottom button; 0 means no tap has been
	 * accepted yet, so the first tap always passes.
	 */
	private long lastClickTime = 0;
	ConnectManager connectManager;
	/**
	 * Map taken from ConnectManager; the same reference is passed to the adapter, and
	 * updateEmptyState decides visibility from its size alone.
	 */
	Map groupInfoMap;

	/**
	 * The listeners are attached by role, not by label: ListRoomExitGroupListener sits on the
	 * negative button, which shows the "confirm" text, and the positive button shows "cancel".
	 * Keep each label paired with its listener when editing.
	 */
	private void showOutRoomDialog(final GroupInfo group) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringResource.get("tip"));
		builder.setMessage(StringResource.get("outroom"));
		builder.setPositiveButton(StringResource.get("cancel"),
				new ListRoomCancelListener(this));

		builder.setNegativeButton(StringResource.get("confirm"),
				new ListRoomExitGroupListener(this, group));
		builder.create().show();
	}

	/**
	 * A null map and an empty map are treated alike: the tip text is shown and the list hidden,
	 * and any entry at all swaps them. Call this after the map may have changed, as
	 * onActivityCreated does after binding the adapter.
	 */
	final void updateEmptyState() {
		if (null == groupInfoMap) {
			emptyView.setVisibility(View.VISIBLE);
			roomListView.setVisibility(View.GONE);
		} else if (groupInfoMap.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			roomListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			roomListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View createContentView() {
		// 5 dp in pixels, used as the side margins of the bottom button and as the top and side
		// margins of the list.
		int mandin = DensityUtil.dpToPx(activity, 5);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setBackgroundColor(StoragePaths.backgroundColor);
		// setRoom
		RelativeLayout bottomBar = new RelativeLayout(activity);
		int padding = DensityUtil.dpToPx(activity, 8);
		bottomBar.setPadding(padding, padding, padding, padding);
		bottomBar.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
				""));
		// The id lets the list be laid out ABOVE this bar; the ABOVE rule needs an anchor id to
		// refer to.
		bottomBar.setId(1);
		LayoutParams bottombarLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottombarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayout.addView(bottomBar, bottombarLayout);

		setRoomButton = new Button(activity);
		setRoomButton.setText(StringResource.get("setroom"));
		setRoomButton.setTextColor(Color.WHITE);
		setRoomButton.setTextSize(18);
		setRoomButton.setBackgroundDrawable(resourceHelper
				.createStateDrawable(activity, "get_group_default.png",
						"get_group_btn.png"));
		setRoomButton.setPadding(0, DensityUtil.dpToPx(activity, 9), 0,
				DensityUtil.dpToPx(activity, 9));

		LayoutParams setRoomButtonLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setRoomButtonLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		setRoomButtonLayout.leftMargin = mandin;
		setRoomButtonLayout.rightMargin = mandin;
		bottomBar.addView(setRoomButton, setRoomButtonLayout);

		roomListView = new ListView(activity);
		roomListView.setVerticalScrollBarEnabled(false);
		roomListView.setDivider(BitmapCacheManager.getInstance().loadDrawable(activity, "list_divider.9.png"));
		roomListView.setSelector(resourceHelper
				.createStateDrawable(activity, "",
						"list_selector_pressed.png"));
		LayoutParams listViewLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listViewLayout.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		listViewLayout.setMargins(mandin, mandin, mandin, 0);
		relativeLayout.addView(roomListView, listViewLayout);

		// Added after the list and filling the parent, so it covers the same area;
		// updateEmptyState keeps only one of the two visible.
		emptyView = new TextView(activity);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		emptyView.setVisibility(View.GONE);
		emptyView.setText(StringResource.get("chatsroom_tip"));
		relativeLayout.addView(emptyView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		return relativeLayout;
	}

	@Override
	public void onGroupListChanged() {
		// The change callback does not touch views itself; it posts a ListRoomRefreshRunnable to
		// the handler, so the refresh runs later on that handler's thread instead of inside the
		// caller.
		handler.post(new ListRoomRefreshRunnable(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle2(StringResource.get("my_house"));
		setRoomButton.setOnClickListener(this);
		// Kept in a field so that onDestroy can unregister the callback registered here.
		connectManager = ConnectManager.getInstance();
		Map mesHashMap = connectManager
				.getChatGroupMsgNumHashMap();
		groupInfoMap = connectManager.getGroupInfoMap();
		connectManager.registerOnGroupListChangeCallBack(this);
		roomAdapter = new GroupListAdapter(activity, groupInfoMap, mesHashMap);
		roomListView.setAdapter(roomAdapter);
		roomListView.setOnItemClickListener(this);
		roomListView.setOnItemLongClickListener(this);
		roomAdapter.notifyDataSetChanged();
		updateEmptyState();

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(StringResource.get("running"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v == setRoomButton) {
			long currentTime = System.currentTimeMillis();
			// ignore repeated taps within one second
			if (lastClickTime == 0 || currentTime - lastClickTime >= 1000) {
				// Only accepted taps move the window, so ignored taps never extend it. Example: a
				// first tap at 5000 ms passes because lastClickTime is 0, a tap at 5600 ms is 600
				// ms later and is ignored, and a tap at 6000 ms is exactly 1000 ms later and
				// passes.
				lastClickTime = currentTime;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				startBaseFragment(FriendFragment.class, bundle);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setShowTitleBar(true);
	}

	@Override
	public void onDestroy() {
		// connectManager is set only in onActivityCreated, so it is null if the fragment is
		// destroyed before that step; in that case nothing is unregistered.
		if (null != connectManager) {
			connectManager.unRegisterOnGroupListChangeCallBack(this);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		if (parent == roomListView) {
			Bundle bundle = new Bundle();
			bundle.putInt("key_chat_type", ChatType.CHAT_ROOM.getCode());
			// The chat screen receives the room chat type code, the id of the group at the tapped
			// position, and key_clear set to false.
			bundle.putLong("key_group", roomAdapter.getGroup(postion).grpId);
			bundle.putBoolean("key_clear", false);
			startBaseFragment(ChatFragment.class, bundle);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int postion,
			long id) {
		showOutRoomDialog(roomAdapter.getGroup(postion));
		// consume the long press so the item click does not open the chat as well
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
