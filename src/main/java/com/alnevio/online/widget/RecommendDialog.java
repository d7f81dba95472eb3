/*
 * Shows recommended friends in a two-column grid inside a scrolling dialog. The dialog has a back
 * button, a tip, a change button that asks the server for another batch, and an add button that
 * sends add requests for the checked entries. The friends list, the adapter and pendingAdds are
 * shared with RecommendCallBack, AddFriendClickListener and AddFriendCallBack, which read and
 * change them directly. setRecommendFriends must run with a non-empty list before the add button
 * or a refresh can work, because that is where the adapter is created.
 */
package com.alnevio.online.widget;

import ZXIN.IDTYPE;
import ZXIN.IdInfo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.online.manager.SdkState;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout headerLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout rootLayout;
	private ImageView backButton;
	private RecommendGridView recommendGrid;
	private Button changeButton;
	private Button addFriendButton;
	private TextView tipText;
	Activity activity;
	/**
	 * This list object is the one ContactAdapter wraps. RecommendCallBack refills it in place, and
	 * the grid picks up the change through notifyDataSetChanged.
	 */
	ArrayList friends = new ArrayList();
	/**
	 * Stays null until setRecommendFriends gets a non-empty list.
	 */
	ContactAdapter adapter;
	ConnectManager connectManager;
	// Friend ids whose add request has not answered yet
	HashMap pendingAdds = new HashMap();

	public RecommendDialog(Activity context) {
		super(context);
		// Hides any open soft keyboard before the dialog appears.
		DeviceUtils.hideKeyboard(context);
		this.activity = context;
		this.connectManager = ConnectManager.getInstance();
		// The no-title feature has to be requested before initViews adds content, because Android
		// rejects feature requests once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves the root layout's own drawable to give the dialog
		// its visible shape.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		
		initViews();
	}

	void addFriends(ArrayList selectedIds) {
		// Without a logged-in user nothing is sent and the dialog stays open.
		if (SdkState.getInstance().getUserInfo() != null){
			// All ids are made pending before any request goes out. This way the pending count can
			// only reach zero after every request has answered, even if a reply arrives during the
			// loop.
			putPending(selectedIds);
			long userId = SdkState.getInstance().getUserInfo().getSdkUserId();
			for (int i = 0; i < selectedIds.size(); i++) {
				// The list must hold Long values, because each one is cast before unboxing.
				long k = (Long)selectedIds.get(i);
				// Each request gets its own AddFriendCallBack holding that id, so the right entry
				// is removed when it answers.
				connectManager.getChatManager().addFriend(userId, k, 1, new AddFriendCallBack(this, k));
			}
		}
	}

	/**
	 * The map works as a set of ids. Duplicate ids take one entry, so the first reply for such an
	 * id already removes it.
	 */
	private void putPending(ArrayList selectedIds) {
		for (int i = 0; i < selectedIds.size(); i++) {
			Long k = (Long) selectedIds.get(i);
			pendingAdds.put(k, k);
		}
	}

	/**
	 * Builds the view tree: a ScrollView holds the root, and the root holds a header and a content
	 * area. Inside the content area the grid, tip, change button and add button are stacked with
	 * BELOW rules that point at each view's id.
	 */
	void initViews() {
		ScrollView scrollView = new ScrollView(activity);
		rootLayout = new RelativeLayout(activity);
		rootLayout.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(activity, "frienddynamic_bg_white.9.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		rootLayout.setLayoutParams(params);

		headerLayout = new RelativeLayout(activity);
		// The id lets the content area be placed below the header.
		headerLayout.setId(40);
		headerLayout.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(activity, "recommend_bg.png"));
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(headerParams);

		TextView headerText = new TextView(activity);
		headerText.setText(StringResource.get("recomfriend"));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(activity, 12));
		headerText.setTextColor(Color.BLACK);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		headerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		headerLayout.addView(headerText, headerTextParams);

		backButton = new ImageView(activity);
		backButton.setBackgroundDrawable(BitmapCacheManager.getInstance().createStateDrawable(activity,
				"friendrecommen_back_default.png", "friendrecommen_back_pressed.png"));
		backButton.setImageDrawable(BitmapCacheManager.getInstance().loadDrawable(activity, "friendrecommen_back_icon.png"));
		backButton.setOnClickListener(this);
		backButton.setPadding(DensityUtil.dpToPx(activity, 7), 0, DensityUtil.dpToPx(activity, 7), 0);
		RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		backImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backImgParams.rightMargin = DensityUtil.dpToPx(activity, 7);
		backImgParams.topMargin = DensityUtil.dpToPx(activity, 7);
		backImgParams.bottomMargin = DensityUtil.dpToPx(activity, 7);
		headerLayout.addView(backButton, backImgParams);
		rootLayout.addView(headerLayout);

		contentLayout = new RelativeLayout(activity);
		contentLayout.setPadding(0, DensityUtil.dpToPx(activity, 5), 0, DensityUtil.dpToPx(activity, 7));
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		contentParams.setMargins(0, DensityUtil.dpToPx(activity, 10), 0, DensityUtil.dpToPx(activity, 3));
		contentLayout.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(activity,
				""));
		contentLayout.setLayoutParams(contentParams);

		// RecommendGridView measures itself with a nearly unbounded height, so every row is laid
		// out inside the ScrollView and the grid does not scroll on its own.
		recommendGrid = new RecommendGridView(this, activity);
		recommendGrid.setSelector(android.R.color.transparent);
		recommendGrid.setId(1);
		recommendGrid.setHorizontalSpacing(0);
		recommendGrid.setVerticalSpacing(0);
		recommendGrid.setNumColumns(2);
		RelativeLayout.LayoutParams recommentGridParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		recommentGridParams.leftMargin = DensityUtil.dpToPx(activity, 5);
		recommentGridParams.bottomMargin = DensityUtil.dpToPx(activity, 5);
		contentLayout.addView(recommendGrid, recommentGridParams);

		tipText = new TextView(activity);
		tipText.setId(2);
		tipText.setText(StringResource.get("friendrecommend_popupwindow_tip"));
		tipText.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(activity, "friend_introduce.png"));
		tipText.setPadding(DensityUtil.dpToPx(activity, 8), DensityUtil.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 8), 0);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.BELOW, recommendGrid.getId());
		tipParams.setMargins(DensityUtil.dpToPx(activity, 12), 0, DensityUtil.dpToPx(activity, 12), 0);
		contentLayout.addView(tipText, tipParams);

		changeButton = new Button(activity);
		changeButton.setText(StringResource.get("change_friend"));
		changeButton.setTextColor(Color.WHITE);
		changeButton.setId(602);
		changeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		changeButton.setOnClickListener(this);
		changeButton.setBackgroundDrawable(BitmapCacheManager.getInstance().createStateDrawable(activity,
				"userinfo_addfrind_bg.png", "userinfo_addfrind_bg_pressed.png"));
		RelativeLayout.LayoutParams chButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		chButtonParams.addRule(RelativeLayout.BELOW, tipText.getId());
		chButtonParams.setMargins(DensityUtil.dpToPx(activity, 12), DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity,
				12), 0);
		contentLayout.addView(changeButton, chButtonParams);

		addFriendButton = new Button(activity);
		addFriendButton.setText(StringResource.get("add_friend"));
		addFriendButton.setTextColor(Color.WHITE);
		addFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addFriendButton.setBackgroundDrawable(BitmapCacheManager.getInstance().createStateDrawable(activity,
				"userinfodialog_send.png", "userinfodialog_send_pressed.png"));
		addFriendButton.setOnClickListener(new AddFriendClickListener(this));
		RelativeLayout.LayoutParams addButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addButtonParams.addRule(RelativeLayout.BELOW, changeButton.getId());
		addButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentLayout.getId());
		addButtonParams.setMargins(DensityUtil.dpToPx(activity, 12), DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity,
				12), DensityUtil.dpToPx(activity, 10));
		contentLayout.addView(addFriendButton, addButtonParams);

		rootLayout.addView(contentLayout);
		scrollView.addView(rootLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// addContentView adds the scroll view to the dialog with wrap-content size.
		addContentView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the contents of the shared list. An empty list closes the dialog without building
	 * an adapter. Otherwise a new ContactAdapter is attached on each call.
	 */
	public void setRecommendFriends(ArrayList recommendFriends) {
		friends.clear();
		friends.addAll(recommendFriends);
		if (friends.size() == 0)
			dismiss();
		else {
			adapter = new ContactAdapter(activity, friends);
			recommendGrid.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == backButton) {
			dismiss();
		} else if (arg0 == changeButton) {
			// Without a logged-in user the change button just closes the dialog.
			if (SdkState.getInstance().getUserInfo() == null) {
				dismiss();
			} else {
				IdInfo parm = new IdInfo(SdkState.getInstance().getUserInfo().getSdkUserId(), IDTYPE.IDNA, "");
				// The reply is handled by RecommendCallBack, which refills friends and refreshes
				// the grid.
				connectManager.getRecommendFriends(parm, 1, new RecommendCallBack(this));
			}
		}
	}

}
