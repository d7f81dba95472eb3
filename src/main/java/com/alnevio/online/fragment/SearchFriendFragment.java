/*
 * Searches users by nickname on the server one page at a time and lists the matching user ids in a
 * MessageListView. A search begins in submitSearch, which stores the keyword, clears the id list
 * and refreshes the list view. searchPage sends each page request, with its result coming back
 * through SearchFriendNameListener. Once scrolling stops, loadUserRange asks UserInfoCache for the
 * profiles of the rows on screen, and each answer is passed to bindUser. bindUser finds the row's
 * views by string tags such as "name3" and fills them, then loadHead fetches the avatar
 * asynchronously. userIds, pageOffset and lastKeyword are shared between these steps and the
 * callbacks.
 */
package com.alnevio.online.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.widget.ActionListener;
import com.alnevio.online.widget.MessageListView;
import com.alnevio.online.widget.adapter.FriendAdapter;

import java.util.ArrayList;

/**
 * 搜索好友
 *
 *
 */
@SuppressLint("InlinedApi")
public class SearchFriendFragment extends BaseViewFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, ActionListener {

	private ImageView searchButton, clearButton;
	private EditText searchEdit;
	RelativeLayout emptyHintLayout;

	/**
	 * Runnable built around this fragment; its run logic lives in SearchFriendErrorRunnable.
	 */
	Runnable pendingTask = new SearchFriendErrorRunnable(this);

	/**
	 * Keyword of the current search; it starts empty, so the first real search always counts as
	 * changed.
	 */
	private String lastKeyword = "";
	private ConnectManager connectManager;

	MessageListView resultList;
	/**
	 * Result ids stored as boxed Long; the adapter is built on this same list, and the row index
	 * here is also the suffix in the tags bindUser and loadHead look up.
	 */
	ArrayList userIds = new ArrayList();
	FriendAdapter resultAdapter;
	TextView emptyText;

	/**
	 * Row range from the last onScroll, shifted from list positions to userIds indices; read by
	 * onScrollStateChanged.
	 */
	private int firstVisible, lastVisible;

	/**
	 * Offset of the next page to request; reset to 0 when the view is shown.
	 */
	int pageOffset = 0;
	private static final int pageSize = 20;

	/**
	 * 搜索条件变化
	 *
	 *
	 */
	private void submitSearch() {
		// isRapidTap filters out a second tap in quick succession, so the search key and the
		// keyboard action cannot start two searches together.
		if (!TimeUtils.isRapidTap()) {

			String searchKey = searchEdit.getText().toString();
			DeviceUtils.hideKeyboard(activity);
			// A blank keyword shows a toast and stops, leaving the previous results and
			// lastKeyword as they were.
			if (StringUtils.isBlank(searchKey)) {
				showToast(StringResource.get("edittext"));
				return;
			}

			boolean keyChanged = !lastKeyword.equals(searchKey);

			// Searching "bob" again after "bob" has loaded does nothing; a new keyword, or a list
			// that has not finished loading, clears the ids and triggers the list's refresh.
			if (keyChanged || !resultList.isLoaded()) {

				lastKeyword = searchKey;
				userIds.clear();
				resultList.setPullRefreshEnabled(true);
				resultList.refresh();

			}

		}
	}

	/**
	 * 搜索
	 *
	 * @param key
	 */
	private void searchPage(String key, int offset, int tag) {

		showLoading();
		// Requests up to pageSize (20) users from offset; the tag goes to the listener with the
		// request.
		connectManager.getChatManager().searchUserByNickName(key, pageSize,
				offset, new SearchFriendNameListener(this, tag));
	}

	/**
	 * 加载头像区间
	 *
	 * @param start
	 * @param end
	 */
	public void loadUserRange(int start, int end) {
		// Clamps the range to valid indices, and end is exclusive: with start -1, end 8 and 5 ids,
		// it requests indices 0 to 4.
		if (start < 0) {
			start = 0;
		}
		int size = userIds.size();
		if (end > size) {
			end = size;
		}

		while (start < end) {

			long userId = (Long) userIds.get(start);

			// One profile request per row, and each callback is given its row index and id so the
			// answer reaches the right row even if requests finish out of order.
			UserInfoCache.requestUserInfo(handler, userId, new SearchFriendUserCallback(this, start, userId));
			start++;
		}
	}

	/**
	 * Fills one result row from a loaded profile by looking up its child views through tags built
	 * from the row index; findViewWithTag gives null when that row has no view on screen, so each
	 * view is checked before use.
	 */
	public void bindUser(UserInfo userInfo, int start) {
		TextView nameText = (TextView) resultList.findViewWithTag("name"
				+ start);
		TextView ageText = (TextView) resultList.findViewWithTag("age" + start);
		TextView signText = (TextView) resultList
				.findViewWithTag("sign" + start);
		ImageView sexButton = (ImageView) resultList.findViewWithTag("sex"
				+ start);
		LinearLayout layout = (LinearLayout) resultList.findViewWithTag("layout"
				+ start);

		String headUrl = userInfo.getHeadUrl();

		if (nameText != null) {
			nameText.setText(userInfo.getNickName());
		}

		if (ageText != null) {
			ageText.setText(String.valueOf(userInfo.getAge()));
		}

		if (signText != null) {
			// An empty signature shows the "no_sign" text instead of a blank line.
			if (StringUtils.isEmpty(userInfo.getSign())) {
				signText.setText(StringResource.get("no_sign"));
			} else {
				signText.setText(userInfo.getSign());
			}
		}

		// Sex code 1 picks the woman background and icon; any other value, including 0 or unknown
		// codes, picks the man variants.
		if (userInfo.getSex() == 1) {
			if (layout != null && sexButton != null) {
				Drawable bgDrawable = resourceHelper.loadDrawable(activity,
						"woman_bg.9.png");
				layout.setBackgroundDrawable(bgDrawable);
				sexButton.setImageDrawable(resourceHelper.loadDrawable(
						activity, "l_woman.png"));

			}
		} else {

			if (layout != null && sexButton != null) {
				Drawable bgDrawable = resourceHelper.loadDrawable(activity,
						"man_bg.9.png");
				layout.setBackgroundDrawable(bgDrawable);
				sexButton.setImageDrawable(resourceHelper.loadDrawable(
						activity, "l_man.png"));
			}

		}

		// The avatar is started last, after the text fields are filled.
		loadHead(headUrl, start);

	}

	/**
	 * 加载头像
	 *
	 * @param url
	 */
	public void loadHead(String url, int position) {

		// Uses the same "head" plus row index tag scheme as bindUser; icon can be null when the
		// row is not visible, and it is handed to the callback unchanged.
		String tag = "head" + position;
		ImageView icon = (ImageView) resultList.findViewWithTag(tag);
		resourceHelper.loadImageAsync(url, new SearchFriendImageCallback(this, icon));
	}

	@Override
	protected View createContentView() {
		int dp = DensityUtil.dpToPx(activity, 5);

		LinearLayout contentLayout = new LinearLayout(activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// searchLayout
		RelativeLayout searchLayout = new RelativeLayout(activity);
		Drawable searchBg = resourceHelper.loadDrawable(activity,
				"findlayout.9.png");
		searchLayout.setBackgroundDrawable(searchBg);
		searchLayout.setPadding(dp, dp, dp, dp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dpToPx(activity, 5);
		params.rightMargin = DensityUtil.dpToPx(activity, 5);
		params.leftMargin = DensityUtil.dpToPx(activity, 5);
		contentLayout.addView(searchLayout, params);

		// searchButton
		searchButton = new ImageView(activity);
		// Fixed id so the divider and the inner search layout can be placed LEFT_OF the search
		// button.
		searchButton.setId(10);
		Drawable drawable1 = resourceHelper.loadDrawable(activity,
				"makebigbtn.png");
		searchButton.setBackgroundDrawable(drawable1);
		searchButton.setPadding(0, 0, 0, 0);
		searchButton.setAdjustViewBounds(true);

		ImageView shuImage = new ImageView(activity);
		Drawable drawable6 = resourceHelper.loadDrawable(activity,
				"shu_line.png");
		shuImage.setBackgroundDrawable(drawable6);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.LEFT_OF, searchButton.getId());
		params3.addRule(RelativeLayout.ALIGN_TOP, searchButton.getId());
		params3.addRule(RelativeLayout.ALIGN_BOTTOM, searchButton.getId());
		params3.topMargin = DensityUtil.dpToPx(activity, 2);
		params3.bottomMargin = DensityUtil.dpToPx(activity, 2);
		params3.rightMargin = DensityUtil.dpToPx(activity, 5);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.rightMargin = DensityUtil.dpToPx(activity, 5);
		searchLayout.addView(searchButton, params2);
		searchLayout.addView(shuImage, params3);

		RelativeLayout searchlayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.CENTER_VERTICAL);
		params5.addRule(RelativeLayout.LEFT_OF, searchButton.getId());
		params5.rightMargin = dp;
		params5.leftMargin = dp;
		searchLayout.addView(searchlayout, params5);

		ImageView searchIcon = new ImageView(activity);
		searchIcon.setId(android.R.id.icon);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params6.leftMargin = dp;
		params6.addRule(RelativeLayout.CENTER_VERTICAL);
		params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		clearButton = new ImageView(activity);
		Drawable drawable2 = resourceHelper.loadDrawable(activity,
				"delete.png");
		clearButton.setBackgroundDrawable(drawable2);
		// Id used by the edit box's LEFT_OF rule, so the text field stops where the clear icon
		// begins.
		clearButton.setId(android.R.id.icon1);

		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params7.rightMargin = dp;
		params7.addRule(RelativeLayout.CENTER_VERTICAL);
		params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		searchlayout.addView(clearButton, params7);

		searchEdit = new EditText(activity);
		searchEdit.setMaxLines(1);
		searchEdit.setSingleLine();
		InputFilter[] filters = new InputFilter[1];
		// Caps the nickname query at 12 characters.
		filters[0] = new InputFilter.LengthFilter(12);
		searchEdit.setFilters(filters);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		searchEdit.setTextColor(Color.BLACK);
		searchEdit.setBackgroundDrawable(null);
		searchEdit.setPadding(dp, 0, dp, 0);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit
		.setHint("请输入用户昵称");

		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params8.rightMargin = dp;
		params8.addRule(RelativeLayout.CENTER_VERTICAL);
		params8.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
		searchlayout.addView(searchEdit, params8);

		// The FrameLayout stacks the result list, the empty-result text and the hint image in the
		// same space; later children draw on top, so visibility decides which one shows.
		FrameLayout listLayout = new FrameLayout(activity);
		contentLayout.addView(listLayout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// resultList
		resultList = new MessageListView(activity);
		resultList.setVisibility(View.GONE);
		// Pull-to-refresh starts off and is only switched on by submitSearch, while load-more is
		// available from the start.
		resultList.setPullRefreshEnabled(false);
		resultList.setLoadMoreEnabled(true);
		resultList.setHeaderDividersEnabled(true);
		resultList.setFooterDividersEnabled(true);
		listLayout.addView(resultList, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		emptyText = new TextView(activity);
		emptyText.setTextColor(Color.GRAY);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		listLayout.addView(emptyText, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		emptyHintLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		listLayout.addView(emptyHintLayout, reParams);

		ImageView image = new ImageView(activity);
		Drawable drawable = resourceHelper.loadDrawable(activity,
				"search_view.png");
		image.setBackgroundDrawable(drawable);

		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params9.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyHintLayout.addView(image, params9);

		return contentLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setShowTitleBar(true);
		setShowLoading(true);
		// connectManager is set here, and searchPage uses it to send every page request.
		connectManager = ConnectManager.getInstance();
	}

	@Override
	public void onShow() {
		emptyText.setVisibility(View.GONE);
		// Showing the page resets paging to the first page and brings back the hint image in place
		// of the list before requesting with tag 0.
		pageOffset = 0;
		emptyHintLayout.setVisibility(View.VISIBLE);
		resultList.setVisibility(View.GONE);
		searchPage(lastKeyword, pageOffset, 0);
	}

	@Override
	public void onHide() {
		emptyText.setVisibility(View.GONE);
		// Hiding requests again with the current keyword and offset and tag 1.
		searchPage(lastKeyword, pageOffset, 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle2(StringResource.get("friend_search"));
		resultList.setActionListener(this);
		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(this);

		// The adapter shares userIds, so clearing or filling that list changes what the rows show
		// once the adapter is notified.
		resultAdapter = new FriendAdapter(activity, userIds, 0);
		resultList.setAdapter(resultAdapter);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == searchButton) {
			submitSearch();
		} else if (view == clearButton) {
			// Only clears the text box; the results on screen and lastKeyword stay until the next
			// search.
			searchEdit.setText("");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			submitSearch();
		}
		// Returning false leaves the platform's default handling of the action key in place.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the list's leading header row, so click position 1 maps to userIds index 0.
		int dataPosition = position - 1;

		long userId = (Long) userIds.get(dataPosition);
		Bundle bundle = new Bundle();
		bundle.putLong(FriendFragment.friendUserIdKey, userId);
		bundle.putInt("source", SourceType.SEARCH.getCode());
		startBaseFragment(UserInfoFragment.class, bundle);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Turns list positions into userIds indices by removing the header row; at the top with 6
		// rows visible this gives -1 and 6, which loadUserRange clamps to 0 and the list size.
		firstVisible = firstVisibleItem - 1;
		lastVisible = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Profiles are requested only once scrolling stops, so a fling does not send a request for
		// every row it passes.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadUserRange(firstVisible, lastVisible);
		}
	}

}
