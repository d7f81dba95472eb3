/*
 * Builds a full-screen search overlay whose text box filters the user's friends by nickname and
 * their groups by group name on each keystroke. Matches go into one shared list that a
 * ContactListAdapter renders, and tapping a match opens a ChatFragment for that user or group,
 * then closes the host activity. buildView creates every view in code, and onViewCreated must then
 * wire the listeners and the adapter before any text event arrives, because search() uses the
 * adapter and the connection manager set up there.
 */
package com.alnevio.online.fragment;

import ZXIN.FriendInfo;
import ZXIN.GroupInfo;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.widget.adapter.ContactListAdapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 搜索
 *
 */
public class SearchFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private LinearLayout rootLayout;

	private EditText searchEdit;
	private ImageView backButton, clearButton;

	private ListView resultList;
	/**
	 * Mixed list of UserInfo and GroupInfo matches; the adapter is given this same instance, so
	 * search() edits it in place and then notifies the adapter instead of handing over a new list.
	 */
	ArrayList results = new ArrayList();
	ContactListAdapter resultAdapter;
	private ConnectManager connectManager;

	/**
	 * Runs a case-insensitive substring match over cached friend profiles and then over all group
	 * names, rebuilding results from scratch each time; it is called for every text change and for
	 * the keyboard search action.
	 */
	private void search(String content) {
		// Cleared first so matches from the previous keystroke never pile up, and an empty query
		// leaves the list empty.
		results.clear();
		if (!StringUtils.isEmpty(content)) {

			resultList.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);

			// Both sides are lowercased before indexOf, so typing "Al" gives key "al", which
			// matches the nickname "Alice" ("alice" has "al" at index 0).
			String key = content.toLowerCase();
			// connectManager is only assigned in onViewCreated, so friends are skipped if a search
			// somehow runs before that.
			if (connectManager != null) {
				ArrayList friends = connectManager.getFriendsList();
				for (int i = 0, size = friends.size(); i < size; i++) {
					FriendInfo user = (FriendInfo) friends.get(i);
					long userId = user.friendId;
					UserInfo userInfo = (UserInfo) UserInfoCache.getUserInfos().get(
							userId);
					// Only friends whose profile is already in UserInfoCache can be matched now;
					// the rest are fetched in the background.
					if (userInfo != null) {
						// Concatenating with "" turns a null nickname into the text "null", so
						// lowercasing never hits a null reference.
						String name = "" + userInfo.getNickName();
						name = name.toLowerCase();
						if (name.indexOf(key) != -1) {
							results.add(userInfo);
						}
					} else {
						// A cache miss starts a request carrying the same lowercased key, so the
						// matching for that friend is left to the callback.
						loadUserInfo(userId, key);
					}

				}
			}

			// 搜索群
			Map groupInfos = ConnectManager.getInstance()
					.getGroupInfoMap();
			// Groups come straight from the ConnectManager singleton, without the null guard used
			// for friends.
			Set<Map.Entry> set = groupInfos.entrySet();
			Iterator<Map.Entry> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry entry = it.next();
				GroupInfo groupInfo = (GroupInfo) entry.getValue();
				if (groupInfo != null) {
					String name = groupInfo.grpName;
					if (name.toLowerCase().indexOf(key) != -1) {
						results.add(groupInfo);
					}
				}
			}
		} else {
			// An empty query hides the list and the clear button; INVISIBLE still keeps the
			// button's space in the title bar, so the edit box keeps its width.
			resultList.setVisibility(View.GONE);
			clearButton.setVisibility(View.INVISIBLE);
		}

		// Called on both branches so the adapter redraws after the clear at the top, even when
		// nothing matched.
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * Passes the fragment and the key to SearchNameFilterCallback, and the request is tied to the
	 * fragment's handler.
	 */
	private void loadUserInfo(long userId, String key) {
		UserInfoCache.requestUserInfo(handler, userId, new SearchNameFilterCallback(this, key));
	}



	public ViewGroup buildView(LayoutInflater layoutInflater, ViewGroup parent,
			Bundle bundle) {
		// rootLayout
		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Alpha 100 of 255 over black gives a translucent dark backdrop behind the title bar.
		int color = Color.argb(100, 0, 0, 0);
		rootLayout.setBackgroundColor(color);

		// titleLayout
		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setGravity(Gravity.CENTER);
		Drawable titleDrawable = resourceHelper.loadDrawable(activity,
				"home_title_bg.png");
		titleLayout.setBackgroundDrawable(titleDrawable);
		titleLayout.setClickable(false);
		rootLayout.addView(titleLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// backButton
		backButton = new ImageView(activity);
		Drawable backContent = resourceHelper.createStateDrawable(activity, "",
				"home_title_btn_pressed.png");
		backButton.setBackgroundDrawable(backContent);
		backButton.setImageDrawable(resourceHelper.loadDrawable(activity,
				"home_title_back.png"));
		// Fixed ids let the edit box's RIGHT_OF and LEFT_OF rules point at the back and clear
		// buttons, so it fills the gap between them.
		backButton.setId(600);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayout.addView(backButton, params);
		backButton.setPressed(false);

		// clearButton
		clearButton = new ImageView(activity);
		Drawable backContent1 = resourceHelper.createStateDrawable(activity, "",
 "home_title_btn_pressed.png");
		clearButton.setBackgroundDrawable(backContent1);
		clearButton.setImageDrawable(resourceHelper.loadDrawable(activity,
				"friendrecommen_back_icon.png"));
		clearButton.setId(601);
		// Hidden until the first non-empty query; search() and onClick toggle it again later.
		clearButton.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleLayout.addView(clearButton, params1);

		// searchEdit
		searchEdit = new EditText(activity);
		searchEdit.setHint(StringResource.get("search_edit_tip"));
		int padding = DensityUtil.dpToPx(activity, 15);
		searchEdit.setSingleLine(true);
		Drawable searchDrawable = resourceHelper.loadDrawable(activity,
				"home_title_search.png");
		searchEdit.setCompoundDrawables(searchDrawable,
				null, null, null);
		searchEdit.setPadding(0, 0, padding, 0);
		searchEdit.setBackgroundColor(Color.TRANSPARENT);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		searchEdit.setTextColor(Color.WHITE);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
		params2.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
		titleLayout.addView(searchEdit, params2);

		// resultList
		resultList = new ListView(activity);
		resultList.setVisibility(View.GONE);
		resultList.setBackgroundColor(StoragePaths.backgroundColor);
		rootLayout.addView(resultList, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Drawable diverDrawable = resourceHelper.loadDrawable(activity,
				"list_divider.9.png");
		resultList.setDivider(diverDrawable);

		Drawable selectorDrawable = resourceHelper.createStateDrawable(activity, "",
				"list_selector_pressed.png");
		resultList.setSelector(selectorDrawable);
		return rootLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		return this.buildView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Keeps the soft keyboard up whenever this window is shown, so the user can type right
		// away.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		connectManager = ConnectManager.getInstance();

		rootLayout.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		resultList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// The adapter wraps the results field itself, which is why search() must run only after
		// this line.
		resultAdapter = new ContactListAdapter(activity, results);
		resultList.setAdapter(resultAdapter);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search(v.getText().toString());
		}
		// Returning false lets the platform go on with its default handling of the action key.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		search(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The plain ListView has no header row, so the click position indexes results directly.
		Object object = results.get(position);

		if (object instanceof GroupInfo) {
			Bundle bundle = new Bundle();
			bundle.putInt("key_chat_type", ChatType.CHAT_ROOM.getCode());
			bundle.putLong("key_group", ((GroupInfo) object).grpId);

			startBaseFragment(ChatFragment.class, bundle);

		} else if (object instanceof UserInfo) {
			Bundle bundle = new Bundle();
			bundle.putInt("key_chat_type", ChatType.CHAT_USER.getCode());
			bundle.putLong("key_user", ((UserInfo) object).getSdkUserId());
			startBaseFragment(ChatFragment.class, bundle);
		}
		// The activity is finished right after the chat fragment is started, so back does not
		// return to the search screen.
		activity.finish();

	}

	@Override
	public void onClick(View v) {
		// Setting empty text also fires onTextChanged, so search("") clears the results and
		// notifies the adapter; the two visibility lines repeat what that pass does.
		if(v == clearButton){
			searchEdit.setText("");
			resultList.setVisibility(View.GONE);
			clearButton.setVisibility(View.INVISIBLE);
		}else{
			// Any other registered click, on the back button or on the dimmed background, closes
			// the search screen.
			activity.finish();

		}

	}

}
