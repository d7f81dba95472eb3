/*
 * Edits either the nickname (type 0) or the signature (type 1), chosen by the "type" argument. The
 * field is prefilled from the "value" argument or, failing that, from the current SdkState user
 * info. On confirm, the trimmed value is checked for blanks and length, then for sensitive words.
 * If it passes, the activity finishes with result 17 and an Intent carrying the type and value.
 */
package com.alnevio.online.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.TextTemplate;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UmengStats;

public class UpdateUserInfoFragment extends BaseViewFragment implements
		View.OnClickListener {
	private EditText inputEditText;
	/**
	 * 0 means nickname and 1 means signature. Any other value skips prefill and the blank check,
	 * but still goes through the sensitive-word check.
	 */
	private int type = 0;
	private SdkState userManager;

	private void bindKeyListener(int type) {
		// NicknameEnterKeyListener is attached whatever the type.
		inputEditText.setOnKeyListener(new NicknameEnterKeyListener(this));
	}

	@Override
	protected View createContentView() {
		int spaceSize = DensityUtil.dpToPx(activity, 10);

		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		inputEditText = new EditText(activity);
		inputEditText.setBackgroundDrawable(resourceHelper.loadDrawable(
				activity, "findlayout.9.png"));

		RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsLayout.leftMargin = spaceSize;
		paramsLayout.rightMargin = spaceSize;
		paramsLayout.topMargin = spaceSize;
		paramsLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(inputEditText, paramsLayout);
		return relativeLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// This nickname title is a default; type 1 replaces it below.
		setTitle2(StringResource.get("nickname_edit"));
		if (bundle != null) {
			type = bundle.getInt("type");
		}

		if (type == 0) {
			setTitle2(StringResource.get("nickname_edit"));
			if (inputEditText != null) {
				inputEditText
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								12) });
				// Falls back to the stored nickname when there are no arguments or the "value"
				// entry is empty.
				String value = bundle == null
						|| TextUtils.isEmpty(bundle.getString("value")) ? userManager
						.getUserInfo().getNickName().toString() : bundle
						.getString("value");
				inputEditText.setText(value);
			}
		} else if (type == 1) {
			setTitle2(StringResource.get("editsignature"));
			if (inputEditText != null) {
				// The signature field allows up to 50 characters and falls back to the stored
				// signature.
				inputEditText
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								50) });
				String value = TextUtils.isEmpty(bundle.getString("value")) ? userManager
						.getUserInfo().getSign() : bundle.getString("value");
				inputEditText.setText(value);
			}
		}
		bindKeyListener(type);
		titleActionText.setVisibility(View.VISIBLE);
		titleActionText.setText(StringResource.get("confirm"));
		titleActionText.setOnClickListener(this);
		NicknameEmojiWatcher watcher = new NicknameEmojiWatcher(this);
		inputEditText.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View view) {
		if (view == titleActionText) {
			UmengStats.reportEvent(activity, "Improve_data");
			String value = inputEditText.getText().toString().trim();
			if (type == 0) {
				// The 12 limit matches the nickname length filter. The check runs after trimming,
				// so "  abc  " passes as "abc".
				if (StringUtils.isBlank(value) || value.length() > 12) {
					showToast(StringResource.get("sava_userinfo_nickname_illegal_tip"));
					return;
				}
			} else if (type == 1) {
				if (StringUtils.isBlank(value)) {
					showToast(StringResource.get("save_userinfo_sign_illegal_tip"));
					return;
				}
			}
			// Both nickname and signature are checked with the NAME_TEXT template.
			if (SensitiveWordFilter.getInstance().contains(value,
					TextTemplate.NAME_TEXT)) {
				showToast(StringResource.get("sensitive_warn_tip"));
			} else {
				Intent intent = new Intent(activity, EditUserInfoFragment.class);
				intent.putExtra("type", type);
				intent.putExtra("value", value);
				// The result code 17 and the "type" and "value" extras go to whoever receives this
				// fragment's result.
				setResult(17, intent);
				activity.finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(true);
		setShowLoading(true);
		// Set here, before onActivityCreated needs it to prefill the field.
		userManager = SdkState.getInstance();
	}
}
