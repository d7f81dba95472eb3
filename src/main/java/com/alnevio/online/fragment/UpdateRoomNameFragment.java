/*
 * Lets the user rename a group, identified by the "key_group" argument, in a single-line field
 * limited to 8 characters. The title action trims the input. An empty name shows a warning;
 * otherwise a progress dialog appears and ConnectManager.groupReName is sent with a
 * RoomNameUpdateCallback. A RoomNameEmojiWatcher watches the field as the user types.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;

public class UpdateRoomNameFragment extends BaseViewFragment implements
		View.OnClickListener {
	private EditText nameEditText;
	/**
	 * Stays 0 if there are no arguments or no "key_group" entry.
	 */
	public long groupId;
	ProgressDialog progressDialog;

	@Override
	protected View createContentView() {
		int spaceSize = DensityUtil.dpToPx(activity, 10);

		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		nameEditText = new EditText(activity);
		nameEditText.setSingleLine();
		// The length filter caps the field at 8 characters, whether typed or pasted.
		nameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				8) });
		nameEditText.setBackgroundDrawable(resourceHelper.loadDrawable(
				activity, "findlayout.9.png"));

		RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsLayout.leftMargin = spaceSize;
		paramsLayout.rightMargin = spaceSize;
		paramsLayout.topMargin = spaceSize;
		paramsLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(nameEditText, paramsLayout);
		return relativeLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(StringResource.get("running_tip"));
		// Neither back nor an outside touch can close it, so it stays up until code dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		setTitle2(StringResource.get("group_name"));
		titleActionText.setVisibility(View.VISIBLE);
		titleActionText.setText(StringResource.get("savedata"));
		titleActionText.setOnClickListener(this);
		RoomNameEmojiWatcher watcher = new RoomNameEmojiWatcher(this);
		nameEditText.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View view) {
		if (view == titleActionText) {
			final String name = nameEditText.getText().toString().trim();
			// The name is trimmed first, so a name of only spaces counts as empty and no request
			// is sent.
			if (StringUtils.isEmpty(name)) {
				showToast(StringResource.get("broadcast_edit_warn_tip"));
			} else {
				// The dialog is shown before the request goes out, so it covers the whole time the
				// rename is pending.
				progressDialog.show();
				ConnectManager.getInstance().groupReName(groupId, name,
						new RoomNameUpdateCallback(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		Bundle args = getArguments();
		if (args != null) {
			groupId = args.getLong("key_group");
		}
		setShowTitleBar(true);
	}
}
