/*
 * Shows and edits one chat group: a scrolling page with the members in a grid, a message-notice
 * toggle, name and head-picture rows that only the group host can edit, and a button to leave. The
 * group record is read from the ConnectManager cache, or requested with a callback while a loading
 * view shows. applyGroupInfo fills the page from a record and sets hostId, which the host-only
 * clicks compare against the current user. createContentView builds the views, and
 * onActivityCreated must run after it because it attaches the adapter and listeners to them.
 * Callbacks are registered by groupId in onCreate and removed in onDestroy.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.listener.GroupChatListener;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.widget.ActivityResultHelper;
import com.alnevio.online.widget.AutoHeightGridView;
import com.alnevio.online.widget.CityChoiceListener;
import com.alnevio.online.widget.adapter.GroupMemberAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupDetailsFragments extends BaseViewFragment implements
		OnClickListener, GroupChatListener, GroupMessageListener, CityChoiceListener {
	/**
	 * Group shown here. onCreate reads it from the "key_group" argument, and it keys the
	 * callbacks, the notice preference and every ConnectManager call.
	 */
	public long groupId;
	int count;
	/**
	 * Last head picture decoded in onPhotoPicked; the previous one is recycled before it is
	 * replaced.
	 */
	Bitmap headBitmap;
	ConnectManager connectManager;
	private AutoHeightGridView memberGrid;
	/**
	 * Ids of the group members, rebuilt from the member map keys on each applyGroupInfo call and
	 * handed to GroupMembersLoadThread.
	 */
	public List memberIds = new ArrayList();
	GroupInfo groupInfo;
	private ActivityResultHelper headPicker;
	ImageView headImage;
	private TextView groupNameText;
	private ImageView headEditIcon;
	private ImageView nameEditIcon;
	private Button exitButton;
	GroupMemberAdapter memberAdapter;
	private ImageView notifyToggle;
	private RelativeLayout nameRow;
	private RelativeLayout headRow;
	private RelativeLayout notifyRow;
	// 0表示开启 1表示关闭
	private int notifyState = 0;
	/**
	 * Owner id from the last applied group record. It stays 0 until a record is applied, so before
	 * then the host checks in onClick fail for any user with a nonzero id.
	 */
	private long hostId;

	/**
	 * Only a cache miss shows the loading view and asks ConnectManager to select the group with
	 * GroupInfoLoadCallback; a cached group updates the page at once.
	 */
	private void loadGroupInfo(long id) {
		groupInfo = (GroupInfo) connectManager.getGroupInfoMap().get(id);
		if (groupInfo == null) {
			showLoading();
			connectManager.selectGroupInfoById(id,
					new GroupInfoLoadCallback(this, id));
		} else {
			applyGroupInfo(groupInfo);
		}
	}

	void applyGroupInfo(GroupInfo groupInfo) {
		hostId = groupInfo.grpHostId;
		final long userId = SdkState.getInstance().getSdkUser().getSdkUserId();
		// Only the host gets clickable name and head rows and sees the edit arrows; both icons
		// start INVISIBLE in createContentView, and this branch is the only place that shows them.
		if (hostId == userId) {
			headEditIcon.setVisibility(View.VISIBLE);
			nameEditIcon.setVisibility(View.VISIBLE);
			nameRow.setClickable(true);
			headRow.setClickable(true);
		} else {
			nameRow.setClickable(false);
			headRow.setClickable(false);
		}
		if (groupInfo.grpHeadImageUrls != null
				&& groupInfo.grpHeadImageUrls.length > 0) {
			// Only the first head image URL is loaded, and only when the array is non-empty.
			String headImageUrl = groupInfo.grpHeadImageUrls[0];
			resourceHelper.loadImageAsync(headImageUrl, new GroupHeadCallback(
					this));
		}
		Iterator it = groupInfo.grpMems.keySet().iterator();
		// Clearing first means a repeated call, for example from onUserStateChanged, does not add
		// the same ids twice.
		memberIds.clear();
		Long id;
		while (it.hasNext()) {
			id = (Long) it.next();
			memberIds.add(id);
		}
		groupNameText.setText(groupInfo.grpName);
		memberAdapter.setGroupInfo(groupInfo);
		// Started with this fragment and the same memberIds list object that the next
		// applyGroupInfo call clears and refills.
		new GroupMembersLoadThread(this, memberIds).start();
	}

	@Override
	protected View createContentView() {
		// Sizes are given in dp and converted to pixels once here; every margin and padding below
		// uses these values.
		int LEFT_PADDING = DensityUtil.dpToPx(activity, 10);
		int BASE_PADDING = DensityUtil.dpToPx(activity, 5);
		int BASE_MARGIN = DensityUtil.dpToPx(activity, 5);
		int BASE_IMAGE_SIZE = DensityUtil.dpToPx(activity, 60);
		int BASE_PADDING2 = DensityUtil.dpToPx(activity, 8);
		int BISECTANT_PADDING = DensityUtil.dpToPx(activity, 30);// 控制分割线之间的距离

		// The page is a ScrollView around one RelativeLayout whose children stack top to bottom
		// through BELOW rules: member grid, notice row, name row, head row, exit button, spacer.
		ScrollView sv = new ScrollView(activity);

		RelativeLayout mainView = new RelativeLayout(activity);
		// Views used as BELOW or LEFT_OF anchors get ids because a rule finds its anchor only by
		// id, so ids within one layout must stay distinct when any are changed.
		mainView.setId(222);
		sv.addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		memberGrid = new AutoHeightGridView(activity);
		memberGrid.setBackgroundColor(Color.LTGRAY);
		memberGrid.setId(0x00000001);
		memberGrid.setVerticalScrollBarEnabled(false);
		memberGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		memberGrid.setHorizontalSpacing(BASE_MARGIN);
		memberGrid.setVerticalSpacing(BASE_MARGIN);
		memberGrid.setPadding(BASE_MARGIN, BASE_MARGIN, BASE_MARGIN, BASE_MARGIN);
		memberGrid.setGravity(Gravity.CENTER);
		memberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout.LayoutParams params_memberList = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_memberList.leftMargin = LEFT_PADDING;
		params_memberList.topMargin = LEFT_PADDING;
		params_memberList.rightMargin = LEFT_PADDING;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Columns follow the screen shape at build time: 4 when taller than wide, otherwise 6.
		// onConfigurationChanged repeats this choice on rotation.
		if (display.getWidth() < display.getHeight()) {
			memberGrid.setNumColumns(4);
		} else {
			memberGrid.setNumColumns(6);
		}
		mainView.addView(memberGrid, params_memberList);

		// 消息通知
		notifyRow = new RelativeLayout(activity);
		notifyRow.setBackgroundColor(StoragePaths.backgroundColor);
		notifyRow.setId(11);
		Drawable drawable_headImage = resourceHelper.createStateDrawable(activity,
				"uerinfo_edit.9.png", "uerinfo_edit_pressed.9.png");
		// This state drawable replaces the background color set three lines above.
		notifyRow.setBackgroundDrawable(drawable_headImage);
		RelativeLayout.LayoutParams params_notifyRow = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_notifyRow.addRule(RelativeLayout.BELOW, memberGrid.getId());
		notifyRow.setPadding(0, LEFT_PADDING, 0, LEFT_PADDING);
		params_notifyRow.leftMargin = LEFT_PADDING;
		params_notifyRow.rightMargin = LEFT_PADDING;
		params_notifyRow.topMargin = BISECTANT_PADDING;
		mainView.addView(notifyRow, params_notifyRow);

		// 消息通知 TextView
		TextView textView_notifyRow = new TextView(activity);
		textView_notifyRow.setTextColor(Color.BLACK);
		textView_notifyRow.setText(StringResource.get("news_notifly"));
		textView_notifyRow.setTextSize(15);
		RelativeLayout.LayoutParams params_textView_notifyRow = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_textView_notifyRow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params_textView_notifyRow.addRule(RelativeLayout.CENTER_VERTICAL);
		params_textView_notifyRow.leftMargin = DensityUtil.dpToPx(activity, 5);
		notifyRow.addView(textView_notifyRow, params_textView_notifyRow);

		// 消息通知 开关
		notifyToggle = new ImageView(activity);
		notifyToggle.setPadding(0, 0, 0, 0);
		// Starts with the off picture; onActivityCreated swaps in the saved state once a user is
		// known.
		notifyToggle.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
				"offbutton.png"));
		RelativeLayout.LayoutParams params_notifyToggle = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_notifyToggle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_notifyToggle.rightMargin = DensityUtil.dpToPx(activity, 8);
		params_notifyToggle.addRule(RelativeLayout.CENTER_VERTICAL);
		notifyRow.addView(notifyToggle, params_notifyToggle);

		nameRow = new RelativeLayout(activity);
		nameRow.setId(6);
		nameRow.setBackgroundDrawable(resourceHelper.createStateDrawable(activity,
				"uerinfo_edit.9.png", "uerinfo_edit_pressed.9.png"));
		nameRow.setPadding(0, LEFT_PADDING, 0, LEFT_PADDING);
		RelativeLayout.LayoutParams params_nameRow = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_nameRow.addRule(RelativeLayout.BELOW, notifyRow.getId());
		params_nameRow.leftMargin = LEFT_PADDING;
		params_nameRow.rightMargin = LEFT_PADDING;
		mainView.addView(nameRow, params_nameRow);

		TextView textView_nameRow = new TextView(activity);
		textView_nameRow.setTextColor(Color.BLACK);
		textView_nameRow.setTextSize(15);
		textView_nameRow.setId(4);
		textView_nameRow.setText(StringResource.get("group_name"));
		RelativeLayout.LayoutParams params_textView_nameRow = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_textView_nameRow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params_textView_nameRow.addRule(RelativeLayout.CENTER_VERTICAL);
		params_textView_nameRow.leftMargin = BASE_PADDING;
		nameRow.addView(textView_nameRow, params_textView_nameRow);

		nameEditIcon = new ImageView(activity);
		nameEditIcon.setId(121);
		// INVISIBLE rather than GONE keeps the icon's space, so the group name placed LEFT_OF it
		// sits in the same spot for host and non-host.
		nameEditIcon.setVisibility(View.INVISIBLE);
		nameEditIcon.setImageDrawable(resourceHelper.loadDrawable(activity,
				"item_more_default.png"));
		RelativeLayout.LayoutParams params_nameEditIcon = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_nameEditIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_nameEditIcon.rightMargin = BASE_PADDING2;
		params_nameEditIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		nameRow.addView(nameEditIcon, params_nameEditIcon);

		groupNameText = new TextView(activity);
		groupNameText.setTextColor(Color.BLACK);
		groupNameText.setMaxEms(8);
		groupNameText.setEllipsize(TruncateAt.END);
		groupNameText.setSingleLine(true);
		RelativeLayout.LayoutParams params_groupNameText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_groupNameText.addRule(RelativeLayout.LEFT_OF,
				nameEditIcon.getId());
		params_groupNameText.rightMargin = BASE_PADDING2;
		params_groupNameText.addRule(RelativeLayout.CENTER_VERTICAL);
		nameRow.addView(groupNameText, params_groupNameText);

		headRow = new RelativeLayout(activity);
		headRow.setId(333);
		headRow.setBackgroundDrawable(resourceHelper.createStateDrawable(activity,
				"uerinfo_edit.9.png", "uerinfo_edit_pressed.9.png"));
		headRow.setPadding(0, LEFT_PADDING, 0, LEFT_PADDING);
		android.widget.RelativeLayout.LayoutParams params_headRow = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_headRow.addRule(RelativeLayout.BELOW, nameRow.getId());
		params_headRow.topMargin = BISECTANT_PADDING;
		params_headRow.leftMargin = LEFT_PADDING;
		params_headRow.rightMargin = LEFT_PADDING;
		mainView.addView(headRow, params_headRow);

		TextView textView_headRow = new TextView(activity);
		textView_headRow.setText(StringResource.get("set_Group_head"));
		textView_headRow.setTextColor(Color.BLACK);
		textView_headRow.setTextSize(15);
		RelativeLayout.LayoutParams params_textView_headRow = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_textView_headRow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params_textView_headRow.addRule(RelativeLayout.CENTER_VERTICAL);
		params_textView_headRow.leftMargin = DensityUtil.dpToPx(activity, 5);
		headRow.addView(textView_headRow, params_textView_headRow);

		headEditIcon = new ImageView(activity);
		headEditIcon.setId(124);
		// Same as the name arrow: the hidden icon still holds its space, so headImage keeps its
		// position for every viewer.
		headEditIcon.setVisibility(View.INVISIBLE);
		headEditIcon.setImageDrawable(resourceHelper.loadDrawable(activity,
				"item_more_default.png"));
		RelativeLayout.LayoutParams params_headEditIcon = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_headEditIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_headEditIcon.rightMargin = BASE_PADDING2;
		params_headEditIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		headRow.addView(headEditIcon, params_headEditIcon);

		headImage = new ImageView(activity);
		// Placeholder until a head picture for the group is loaded.
		headImage.setImageDrawable(resourceHelper.loadDrawable(activity,
				"group_head_loading.png"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				BASE_IMAGE_SIZE, BASE_IMAGE_SIZE);
		layoutParams.addRule(RelativeLayout.LEFT_OF, headEditIcon.getId());
		layoutParams.rightMargin = BASE_PADDING2;
		layoutParams.topMargin = LEFT_PADDING;
		layoutParams.bottomMargin = LEFT_PADDING;
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		headRow.addView(headImage, layoutParams);

		exitButton = new Button(activity);
		exitButton.setId(1011);
		exitButton.setText(StringResource.get("delete_exit"));
		exitButton.setTextColor(StoragePaths.backgroundColor);
		exitButton.setTextSize(18);
		final Drawable deleteRoom_id = resourceHelper.createStateDrawable(activity,
				"userinfodialog_camera.png",
				"userinfodialog_camera_bg_pressed.png");
		exitButton.setBackgroundDrawable(deleteRoom_id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, headRow.getId());
		params.topMargin = DensityUtil.dpToPx(activity, 30);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = LEFT_PADDING;
		params.rightMargin = LEFT_PADDING;
		mainView.addView(exitButton, params);

		// 底部留白
		RelativeLayout one = new RelativeLayout(activity);
		RelativeLayout.LayoutParams paramsOne = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LEFT_PADDING);
		// The spacer is 10 dp tall and keeps the exit button off the bottom edge of the scroll
		// area.
		paramsOne.addRule(RelativeLayout.BELOW, exitButton.getId());
		mainView.addView(one, paramsOne);
		return sv;
	}

	@Override
	public void onUserStateChanged() {
		// Rebuilds the page from the cache or a new lookup whenever the user state changes.
		loadGroupInfo(groupId);
	}

	@Override
	public void onMessageReceived(Message2 message2) {

	}

	@Override
	public void onPhotoPicked(String path) {
		// A blank path, or a path whose file no longer exists, only gets a toast; nothing is
		// uploaded.
		if (StringUtils.isBlank(path) || !new File(path).exists()) {
			this.showToast(StringResource.get("get_pic_failed"));
			return;
		}
		// The old bitmap is recycled first so repeated picks do not keep earlier pictures in
		// memory.
		if (headBitmap != null) {
			if (!headBitmap.isRecycled()) {
				headBitmap.recycle();
			}
		}
		// Inside this method headImage is the local byte array, which hides the ImageView field of
		// the same name. Decoding the compressed bytes checks that they form an image before those
		// same bytes are uploaded.
		byte headImage[] = BitmapUtils.compressToBytes(path, 83, 83,
				10);
		headBitmap = BitmapFactory.decodeByteArray(headImage, 0,
				headImage.length);
		// A failed decode leaves headBitmap null and sends nothing. Otherwise the loading view is
		// shown and the bytes go to groupUpdateHead with GroupHeadUploadCallback.
		if (headBitmap == null) {
			this.showToast(StringResource.get("get_pic_failed"));
		} else {
			showLoading();
			connectManager.groupUpdateHead(groupId, headImage,
					new GroupHeadUploadCallback(this));
		}
	}

	/** Nothing was picked: the current head stays. */
	@Override
	public void onCancel() {
	}

	@Override
	public void onGroupMoved() {

	}

	@Override
	public void closePage() {
		// Closing the page ends the whole hosting activity.
		activity.finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setTitle2(StringResource.get("roomdetails"));
		// memberGrid is only assigned in createContentView, so that method must already have built
		// the views.
		memberAdapter = new GroupMemberAdapter(activity, memberGrid, groupId);
		memberGrid.setAdapter(memberAdapter);
		titleSecondIcon.setVisibility(View.GONE);

		notifyRow.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		headRow.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		loadGroupInfo(groupId);

		if (connectManager != null && (null != SdkState.getInstance().getSdkUser())) {
			// 获取保存的状态
			long nowGroupId_state = PreferenceUtils.getInstance(activity).getLong(groupId + "|"
					+ SdkState.getInstance().getSdkUser().getSdkUserId(), 0);
			// The key joins group and user ids: group 42 and user 7 give "42|7". onClick stores -1
			// for off and 0 for on, and a missing key reads as 0, so notices default to on.
			if (nowGroupId_state < 0) {
				notifyState = 1;
				notifyToggle.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
						"offbutton.png"));
			} else {
				notifyState = 0;
				notifyToggle.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
						"onbutton.png"));
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result refreshes the name from the cache, whatever the request code; the rename
		// screen started with code 17 is the shown case. An entry for groupId must be in the cache
		// by then.
		if (resultCode == Activity.RESULT_OK) {
			GroupInfo g = (GroupInfo) connectManager.getGroupInfoMap().get(
					groupId);
			groupNameText.setText(g.grpName);
		}

		// Every result, including the rename result, is also passed to headPicker, which has this
		// fragment as its listener.
		headPicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The on/off picture, notifyState and the stored value change together. The analytics
		// event name differs for the host.
		if (v == notifyRow) {
			long currentId = SocialManager.getLoginUserId();
			if (notifyState == 0) {
				// 关闭通知
				if (currentId == hostId) {
					UmengStats.reportEvent(activity, "ClosureNotice_admin");
				} else {
					UmengStats.reportEvent(activity, "ClosureNotice");
				}
				notifyToggle.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
						"offbutton.png"));
				notifyState = 1;
				// 保存到本地
				PreferenceUtils.getInstance(activity).putLong(groupId + "|"
						+ SdkState.getInstance().getSdkUser().getSdkUserId(), -1L);
			} else {
				// 开启通知
				if (currentId == hostId) {
					UmengStats.reportEvent(activity, "OpenNnotification_admin");
				} else {
					UmengStats.reportEvent(activity, "OpenNnotification");
				}
				notifyToggle.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
						"onbutton.png"));
				notifyState = 0;
				// 保存到本地
				PreferenceUtils.getInstance(activity).putLong(groupId + "|"
						+ SdkState.getInstance().getSdkUser().getSdkUserId(), 0);
			}
		} else if (v == nameRow) {
			// This branch takes the user id from SdkState's user info, while the other branches
			// use SocialManager.getLoginUserId(). A non-host click does nothing here, on top of
			// the row not being clickable.
			long currentId = SdkState.getInstance().getUserInfo().getSdkUserId();
			if (currentId == hostId) {
				UmengStats.reportEvent(activity, "click_EditName");
				Bundle args = new Bundle();
				args.putLong("key_group", groupId);
				// Request code 17 returns through onActivityResult, which then reloads the name.
				startBaseFragmentForResult(17, UpdateRoomNameFragment.class,
						args);
			}
		} else if (v == headRow) {
			long currentId = SocialManager.getLoginUserId();
			if (currentId == hostId) {
				UmengStats.reportEvent(activity, "click_EditingAvatar");
				headPicker.show();
			}
		} else if (v == exitButton) {
			UmengStats.reportEvent(activity, "click_ExitRoom");
			Builder builder = new Builder(activity);
			builder.setTitle(StringResource.get("tip"));
			builder.setMessage(StringResource.get("outroom"));
			// The confirm label goes on the negative button and cancel on the positive one;
			// GroupExitConfirmListener handles confirm.
			builder.setNegativeButton(StringResource.get("confirm"),
					new GroupExitConfirmListener(this));
			builder.setPositiveButton(StringResource.get("cancel"),
					new GroupDetailsCancelListener(this));
			builder.create().show();
			// The host also gets a second event besides click_ExitRoom, reported after the dialog
			// is shown.
			if (SocialManager.getLoginUserId() == hostId) {
				UmengStats.reportEvent(activity, "click_ExitRoom_admin");
			}
		}
	}

	// 屏幕旋转是调用
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (memberGrid != null) {
			// Uses the reported orientation, unlike the width-versus-height test in
			// createContentView. notifyDataSetChanged then redraws the cells for the new column
			// count.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				memberGrid.setNumColumns(4);
			} else {
				memberGrid.setNumColumns(6);
			}
		}
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Without arguments groupId stays 0, and the callbacks are registered under 0. The picker
	 * crops but does not compress, because onPhotoPicked compresses the picked file itself.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setShowTitleBar(true);
		connectManager = ConnectManager.getInstance();
		Bundle args = this.getArguments();
		if (args != null) {
			groupId = args.getLong("key_group");
		}
		// Both registrations are keyed by groupId, and onDestroy removes them with the same key,
		// so groupId must not change in between.
		connectManager.registerOnGroupMoveCallBack(groupId, this);
		connectManager.registerOnGroupMessageCallBack(groupId, this);
		headPicker = new ActivityResultHelper(this);
		headPicker.setCropEnabled(true);
		headPicker.setCompressEnabled(false);
		headPicker.setListener(this);

		this.setShowLoading(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		connectManager.unRegisterOnGroupMoveCallBack(groupId, this);
		connectManager.unRegisterOnGroupMessageCallBack(groupId, this);
	}

}
