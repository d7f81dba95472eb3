/*
 * Lets the user pick members of a room from a grid and remove them from it through a kick request.
 * The room id and the member list come from the key_group and inroom arguments. FriendPickAdapter
 * tracks which ids are selected, and the delete button turns that selection into a long array for
 * ConnectManager.groupKickUser. A progress dialog covers the request and is dismissed from
 * showToastAndRefresh, which also reports an empty selection.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.listener.OnSelectedChangeListener;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.widget.SelectGridView;
import com.alnevio.online.widget.adapter.FriendPickAdapter;

import java.util.ArrayList;

public class RequestMoreFriendFragment extends BaseViewFragment implements
		OnClickListener, OnSelectedChangeListener {
	ProgressDialog progressDialog;

	private SelectGridView userGridView;

	private RelativeLayout bottomBar;
	private Button deleteButton;

	private long groupId;

	/**
	 * Set by the adapter callback and overwritten from userAdapter.selectedIds on each delete tap;
	 * its elements are expected to be Long ids.
	 */
	private ArrayList selectedUserIds;
	private ImageView emptyImage;
	private ProgressBar progressBar;
	/**
	 * Replaced by the inroom argument in onActivityCreated; the empty list holds only until then.
	 */
	private ArrayList inroomUsers = new ArrayList();
	private FriendPickAdapter userAdapter;

	/**
	 * Shows the toast at once but posts the dismissal, so the dialog closes after work already
	 * queued. The empty-selection path calls this without the dialog having been shown.
	 */
	void showToastAndRefresh(String msg) {
		super.showToast(msg);
		post(new Runnable() {

			@Override
			public void run() {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	protected View createContentView() {
		RelativeLayout relativelayout = new RelativeLayout(activity);
		relativelayout.setBackgroundColor(StoragePaths.backgroundColor);
		relativelayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		bottomBar = new RelativeLayout(activity);
		bottomBar.setBackgroundDrawable(resourceHelper.loadDrawable(activity, ""));
		// Fixed ids let the following views use ABOVE rules against this bar.
		bottomBar.setId(2222);
		LayoutParams bottombarLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottombarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottombarLayout.bottomMargin = DensityUtil.dpToPx(activity, 5);
		relativelayout.addView(bottomBar, bottombarLayout);

		RelativeLayout chebkLayout = new RelativeLayout(activity);
		chebkLayout.setBackgroundColor(StoragePaths.backgroundColor);
		chebkLayout.setId(7);
		LayoutParams cheaklayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cheaklayout.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		cheaklayout.bottomMargin = DensityUtil.dpToPx(activity, 5);
		relativelayout.addView(chebkLayout, cheaklayout);

		LinearLayout userLayout = new LinearLayout(activity);
		userLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams userLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		userLayoutParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		relativelayout.addView(userLayout, userLayoutParams);

		userGridView = new SelectGridView(activity);
		userLayout.setBackgroundColor(StoragePaths.backgroundColor);
		LayoutParams sgLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		sgLayoutParams.setMargins(DensityUtil.dpToPx(activity, 10),
				DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 10), 0);
		// Four columns match the portrait value used in onConfigurationChanged; other orientations
		// switch to six.
		userGridView.setNumColumns(4);
		userGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		userGridView.setGravity(Gravity.CENTER);
		userGridView.setHorizontalSpacing(DensityUtil.dpToPx(activity, 5));
		userGridView.setVerticalSpacing(DensityUtil.dpToPx(activity, 5));
		userLayout.addView(userGridView, sgLayoutParams);

		emptyImage = new ImageView(activity);
		emptyImage.setScaleType(ScaleType.CENTER_INSIDE);
		emptyImage.setVisibility(View.GONE);
		emptyImage.setImageDrawable(BitmapCacheManager.getInstance().loadDrawable(activity, "invite_no_friend.png"));
		userLayout.addView(emptyImage, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyle);
		// INVISIBLE rather than GONE keeps its space in the layout; its top margin of 20 is in raw
		// pixels, not dp.
		progressBar.setVisibility(View.INVISIBLE);
		LayoutParams progressbarLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressbarLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				userGridView.getId());
		progressbarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressbarLayoutParams.topMargin = 20;
		relativelayout.addView(progressBar, progressbarLayoutParams);

		// delete user
		deleteButton = new Button(activity);
		deleteButton.setText(StringResource.get("delete_user_inroom"));
		deleteButton.setTextColor(Color.WHITE);
		deleteButton.setTextSize(18);
		deleteButton.setPadding(DensityUtil.dpToPx(activity, 5),
				DensityUtil.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 5),
				DensityUtil.dpToPx(activity, 5));

		deleteButton.setBackgroundDrawable(resourceHelper
				.createStateDrawable(activity, "get_group_default.png",
						"get_group_btn.png"));

		LayoutParams deleteButtonLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		deleteButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteButtonLayoutParams.rightMargin = DensityUtil.dpToPx(activity, 5);
		deleteButtonLayoutParams.leftMargin = DensityUtil.dpToPx(activity, 5);
		bottomBar.addView(deleteButton, deleteButtonLayoutParams);

		return relativelayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleSecondIcon.setVisibility(View.GONE);
		titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(activity, "closebtn.png"));
		titleSecondIcon.setOnClickListener(this);
		setTitle2(StringResource.get("delete_user_inroom"));
		deleteButton.setOnClickListener(this);
		Bundle bundle = new Bundle();
		bundle = getArguments();
		// The adapter and the progress dialog are created only when arguments exist, and onClick
		// relies on both, so this fragment needs its arguments.
		if (bundle != null) {
			groupId = bundle.getLong("key_group");
			inroomUsers = (ArrayList) bundle.getSerializable("inroom");
			userAdapter = new FriendPickAdapter(activity, inroomUsers);
			userAdapter.setOnSelectedChangeListener(this);
			userGridView.setAdapter(userAdapter);
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(StringResource.get("running"));
			// The back key can dismiss this dialog, but a touch outside it cannot.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void onClick(View v) {
		// TimeUtils.isRapidTap filters repeated taps before any request is built.
		if ((v == deleteButton) && (!TimeUtils.isRapidTap())) {
			selectedUserIds = userAdapter.selectedIds;
			if (selectedUserIds != null && !selectedUserIds.isEmpty()) {
				progressDialog.show();
				// Unboxes each selected id; for example, a selection [12, 40] becomes long[]{12,
				// 40}, and an element that is not a Long fails the cast.
				long[] roomUserIds = new long[selectedUserIds.size()];
				for (int j = 0; j < roomUserIds.length; j++) {
					roomUserIds[j] = (Long) selectedUserIds.get(j);
				}
				// delete user
				ConnectManager.getInstance().groupKickUser(groupId, roomUserIds, new RequestMoreFriendCallBack(this));
			} else {
				showToastAndRefresh(StringResource.get("no_select_user"));
			}
		}
	}

	@Override
	public void onSelectedChange(ArrayList selectedIds) {
		// Keeps the latest selection reported by the adapter; onClick reads the adapter's
		// selectedIds again in any case.
		selectedUserIds = selectedIds;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (userGridView != null) {
			userGridView.invalidate();
			int screenOrientation = newConfig.orientation;
			// Any orientation other than portrait, including undefined, gets six columns.
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				userGridView.setNumColumns(4);
			} else {
				userGridView.setNumColumns(6);
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setShowTitleBar(true);
	}

}
