/*
 * Shows another user's profile and lets the viewer start a chat, add or delete that user as a
 * friend, or open the level help page. onCreate reads the target user id from the arguments.
 * createContentView builds the whole view tree in code. onActivityCreated wires the click handling
 * and starts loadUserInfo, whose callback holds this fragment so the loaded profile can reach
 * fillUserInfo. fillUserInfo fills the text fields, avatar and recent-games grid and shows the
 * bottom bar. Friend state lives in the shared ConnectManager friends list, and the add/delete
 * button's current text decides which request a tap sends.
 */
package com.alnevio.online.fragment;

import android.view.ViewGroup;
import ZXIN.FriendInfo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.activity.BaseActivity;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.widget.adapter.GameListAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends BaseViewFragment implements OnClickListener {

	private SourceType userSource = SourceType.OTHER;

	/**
	 * Id of the profile being shown; it stays 0 when the fragment starts without arguments,
	 * because it is only set from the argument bundle in onCreate, and Bundle.getLong also returns
	 * 0 for a missing key.
	 */
	private long userId;

	ConnectManager connectManager;

	TextView signatureText;

	TextView nicknameText;

	ImageView headImage;
	private FrameLayout headCover;

	/**
	 * Session holder whose getUserInfo supplies the viewer's own id, used both to detect one's own
	 * profile and as the sender of friend requests.
	 */
	SdkState sessionManager = null;

	TextView sendButton;

	TextView addFriendButton;

	private TextView levelText;

	private RelativeLayout bottomBar;
	private LinearLayout gameLayout;
	private GridView gameGrid;
	/**
	 * Backing list shared with gameAdapter: fillGames adds to this instance and the adapter reads
	 * the same one, so no copy has to be handed over.
	 */
	private List gameList = new ArrayList<>();
	private GameListAdapter gameAdapter;
	private TextView sexText;
	private TextView areaText;
	private TextView ageText;
	
	/**
	 * Builds the labelled signature row: label on the left and value placed just right of the
	 * label with a 3dp top offset, so longer text starts beside the label rather than at the row's
	 * far edge. The caller keeps the passed TextView and sets its text later.
	 */
	private RelativeLayout createMultilineRow(String name,TextView value)
	{
		
		RelativeLayout row = new RelativeLayout(activity);
		row.setBackgroundDrawable(resourceHelper.createStateDrawable(activity, "uerinfo_edit_linear.9.png", ""));
		row.setPadding(0, 	DensityUtil.dpToPx(activity, 13), 0, 	DensityUtil.dpToPx(activity, 13));
		
		TextView tv = new TextView(activity);
		// The RIGHT_OF rule below points at this id, so the label must have one; a fixed 12 is
		// enough because RelativeLayout resolves the rule only among this row's children.
		tv.setId(12);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.BLACK);
		tv.setLines(1);
		tv.setText(name);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		lp.setMargins(DensityUtil.dpToPx(activity, 5), 0,0, 0);
		row.addView(tv,lp);
		
		value.setId(97);
		value.setTextColor(Color.GRAY);
		value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, tv.getId());
		lp.setMargins(DensityUtil.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 3), DensityUtil.dpToPx(activity, 20), 0);
		row.addView(value,lp);
		
		ImageView more = new ImageView(activity);
		more.setId(95);
		more.setId(android.R.id.icon1);
		Drawable ic_more =  resourceHelper.loadDrawable(activity,"item_more_default.png");
		more.setBackgroundDrawable(ic_more);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 0, DensityUtil.dpToPx(activity, 8), 0);
		
		return row;
	}
	
	/**
	 * Same row as createMultilineRow except that the value is pinned to the row's right edge,
	 * which suits short single values such as sex, age and area.
	 */
	private RelativeLayout createInfoRow(String name,TextView value)
	{
		
		RelativeLayout row = new RelativeLayout(activity);
		row.setBackgroundDrawable(resourceHelper.createStateDrawable(activity, "uerinfo_edit_linear.9.png", ""));
		row.setPadding(0, 	DensityUtil.dpToPx(activity, 13), 0, 	DensityUtil.dpToPx(activity, 13));
		
		TextView tv = new TextView(activity);
		tv.setId(12);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.BLACK);
		tv.setLines(1);
		tv.setText(name);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		lp.setMargins(DensityUtil.dpToPx(activity, 5), 0,0, 0);
		row.addView(tv,lp);
		
		value.setId(97);
		value.setTextColor(Color.GRAY);
		value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(DensityUtil.dpToPx(activity, 5), 0, DensityUtil.dpToPx(activity, 20), 0);
		row.addView(value,lp);
		
		ImageView more = new ImageView(activity);
		more.setId(95);
		more.setId(android.R.id.icon1);
		Drawable ic_more =  resourceHelper.loadDrawable(activity,"item_more_default.png");
		more.setBackgroundDrawable(ic_more);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 0, DensityUtil.dpToPx(activity, 8), 0);
		
		return row;
	}




	/**
	 * Removes the first entry whose friendId matches from the shared friends list, found by a
	 * linear scan, then notifies the list change whether or not any entry matched.
	 */
	void removeFriend(long friendId) {
		FriendInfo tempFriendInfo = null;
		for (int i = 0; i < connectManager.getFriendsList().size(); i++) {
			if (((FriendInfo) connectManager.getFriendsList().get(i)).friendId == friendId) {
				tempFriendInfo = (FriendInfo) connectManager.getFriendsList().get(i);
				break;
			}
		}

		if (tempFriendInfo != null) {
			connectManager.getFriendsList().remove(tempFriendInfo);
		}

		connectManager.notificationFriendListChange(
				false);
	}

	/**
	 * Sends an add-friend request only when a chat manager exists; otherwise it returns without
	 * showing loading or any feedback. FollowCallback gets this fragment and the friend id to
	 * handle the reply.
	 */
	private void addFriend2(long myuserId, long friendId) {

		if (connectManager.getChatManager() != null) {
			showLoading();

			connectManager.getChatManager().addFriend(myuserId, friendId,1,
					new FollowCallback(this,friendId));
		}
	}
	
	/**
	 * Fills the view from a loaded profile and reveals the bottom bar, which stays GONE until this
	 * runs, so the add/delete button cannot be tapped before its text is set. Assumes
	 * getUserInfo() is non-null here.
	 */
	void fillUserInfo(UserInfo userInfo){
		bottomBar.setVisibility(View.VISIBLE);
		long myuserID = sessionManager
				.getUserInfo().getSdkUserId();
		
		// Viewing one's own profile: INVISIBLE rather than GONE keeps the buttons' space, so the
		// bar and the scroll area above it keep their size.
		if(userInfo.getSdkUserId() == myuserID){
			sendButton.setVisibility(View.INVISIBLE);
			addFriendButton.setVisibility(View.INVISIBLE);
		}
		
		
		// The text set here is the friendship state that onClick reads back. For example, a
		// current friend gets the delete_friend text, so the next tap sends a delete.
		boolean isFriend = isFriend(userInfo.getSdkUserId());
		if (isFriend) {
			addFriendButton.setText(StringResource.get("delete_friend"));
		} else {
			addFriendButton.setText(StringResource.get("add_friend"));
		}
		bottomBar.setVisibility(View.VISIBLE);
		
		
		// The avatar loads asynchronously, so until the callback runs headImage shows only the
		// frame drawables around it.
		resourceHelper.loadImageAsync(userInfo.getHeadUrl(), new UserHeadImageCallback(this));
		headCover.setOnClickListener(new AvatarClickListener(this,userInfo));
		
		nicknameText.setText(userInfo.getNickName());
		// Sex 0 maps to the man text and 1 to the woman text; any other value leaves sexText
		// unchanged, which is empty on a first fill.
		if(userInfo.getSex() == 0){
			sexText.setText(StringResource.get("man"));
		}else if(userInfo.getSex() == 1){
			sexText.setText(StringResource.get("woman"));
		}
		// String concatenation turns the age into text, e.g. 25 becomes "25".
		ageText.setText(userInfo.getAge()+"");
		if (StringUtils.isEmpty(userInfo.getSign())) {
			signatureText.setText(StringResource.get("no_signature"));
		} else {
			signatureText.setText(userInfo.getSign());
		}
		
		areaText.setText(userInfo.getArea());
		
		// A level of 7 shows as "LV7"; this same view opens the level help page when tapped.
		levelText.setText("LV"+userInfo.getLevel());
		
		fillGames(userInfo);
	}

	/**
	 * Scans the shared friends list for a matching friendId. An empty list means not a friend.
	 */
	private boolean isFriend(long userId) {
		List<FriendInfo> friendsList = ConnectManager.getInstance().getFriendsList();
		for (FriendInfo friendInfo : friendsList) {
			if (userId == friendInfo.friendId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Shows the loading indicator before the request; the result comes back through
	 * UserInfoLoadCallback, which holds this fragment.
	 */
	private void loadUserInfo(final long userId) {
		showLoading();
		UserInfoCache.requestUserInfoWithCache(handler,
				userId, new UserInfoLoadCallback(this),true);
	}

	/**
	 * Counterpart of addFriend2 for removal, with UnfollowCallback handling the reply. Nothing is
	 * sent and no loading is shown when the chat manager is null.
	 */
	private void deleteFriend2(long myId, long friendId) {

		if (connectManager.getChatManager() != null) {
			showLoading();

			connectManager.getChatManager().deleteFriend(myId, friendId, 1,
					new UnfollowCallback(this,friendId));
		}
	}
	
	/**
	 * Hides the recent-games section for a null profile, null games or an empty array. Otherwise
	 * it takes at most the first five names, filling one row of the five-column grid; seven games,
	 * for example, give entries 0 to 4. Names are added after whatever gameList already holds.
	 */
	private void fillGames(UserInfo userInfo){
		if(userInfo == null || userInfo.getGames() == null){
			gameLayout.setVisibility(View.GONE);
		}else{
			if(userInfo.getGames().length == 0){
				gameLayout.setVisibility(View.GONE);
			}else{
				gameLayout.setVisibility(View.VISIBLE);
				for(int i=0;i<userInfo.getGames().length && i<5;i++){
					String game = userInfo.getGames()[i];
					gameList.add(game);
				}
				// gameAdapter is created in onActivityCreated after loadUserInfo has started, so
				// this call relies on the load result arriving after that point.
				gameAdapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Defers the work through post, using a task that holds this fragment and the nickname,
	 * instead of setting the text inline.
	 */
	void setTitle(String nickname) {
		post(new NicknameTextTask(this,nickname));
	}

	/**
	 * Builds the screen in code: a fixed bottom bar holding the add/delete and send buttons, and
	 * above it a scroll view with the header, the detail rows and the games section. Each view
	 * that fillUserInfo fills later is kept in a field.
	 */
	@Override
	protected View createContentView() {

		RelativeLayout content = new RelativeLayout(activity);

		bottomBar = new RelativeLayout(activity);
		bottomBar.setVisibility(View.GONE);
		// Given an id so the scroll view can be laid out ABOVE this bar.
		bottomBar.setId(73);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(0, 0, 0, 	DensityUtil.dpToPx(activity, 20));
		content.addView(bottomBar,lp);

		// 添加按钮
		addFriendButton = new Button(activity);
		// No text is set here; fillUserInfo later supplies the add or delete text once the profile
		// loads.
		addFriendButton.setId(33);
		addFriendButton.setGravity(Gravity.CENTER);
		addFriendButton.setTextColor(Color.WHITE);
		addFriendButton.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "userinfo_addfrind_bg.png",
						"userinfo_addfrind_bg_pressed.png"));
		addFriendButton.setPadding(DensityUtil.dpToPx(activity, 35), DensityUtil.dpToPx(activity, 12), 
								   DensityUtil.dpToPx(activity, 35), DensityUtil.dpToPx(activity, 12));

		addFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins(DensityUtil.dpToPx(activity, 20), 0, DensityUtil.dpToPx(activity, 5), 0);
		bottomBar.addView(addFriendButton,lp);

		// 发送按钮
		sendButton = new Button(activity);
		sendButton.setId(44);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setTextColor(Color.WHITE);
		sendButton.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "userinfodialog_send.png",
						"userinfodialog_send_pressed.png"));
		sendButton.setPadding(DensityUtil.dpToPx(activity, 35), DensityUtil.dpToPx(activity, 12), 
								   DensityUtil.dpToPx(activity, 35), DensityUtil.dpToPx(activity, 12));

		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		String sfdf=StringResource.get("send_message");
		sendButton.setText(sfdf);
		
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(DensityUtil.dpToPx(activity, 5), 0, DensityUtil.dpToPx(activity, 20), 0);
		bottomBar.addView(sendButton,lp);

		
		// Only the profile content scrolls; the bottom bar sits outside the scroll view and stays
		// in place.
		ScrollView sv = new ScrollView(activity);
		sv.setFadingEdgeLength(0);
		sv.setVerticalFadingEdgeEnabled(false);
		sv.setHorizontalFadingEdgeEnabled(false);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalFadingEdgeEnabled(false);
		int padding = 	DensityUtil.dpToPx(activity, 10);
		int topPadding = DensityUtil.dpToPx(activity, 20);
		// 内容
		LinearLayout infoPanel = new LinearLayout(activity);
		infoPanel.setOrientation(LinearLayout.VERTICAL);

		infoPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		infoPanel.setPadding(padding, topPadding, padding, 0);

		sv.addView(infoPanel);

		// 头像框
		headCover = new FrameLayout(activity);
		headCover.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.loadDrawable(activity, "head_cover.9.png"));
		
		ImageView headView = new ImageView(activity);
		headView.setBackgroundDrawable(BitmapCacheManager
				.getInstance().loadDrawable(activity, "head_top.9.png"));
		
		// 头像
		headImage = new ImageView(activity);
		FrameLayout.LayoutParams headLayout = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// headImage is added before the head_top overlay, so the overlay draws on top of the
		// avatar.
		headCover.addView(headImage, headLayout);

		headCover.addView(headView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Fixes the avatar frame at 100 by 100 dp, with 20dp above it and 5dp on the other sides.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(activity, 100),
				DensityUtil.dpToPx(activity, 100));
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int tmargin =DensityUtil.dpToPx(activity, 5);
		rp.setMargins(tmargin, DensityUtil.dpToPx(activity, 20), tmargin, tmargin);
		headCover.setLayoutParams(rp);

		// 名字
		LinearLayout mid = new LinearLayout(activity);
		mid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpty = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpty.setMargins(padding, 0, 0, 	0);
		mid.setLayoutParams(lpty);
		
		

		nicknameText = new TextView(activity);
		nicknameText.setTextColor(Color.BLACK);
		nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		
		levelText = new TextView(activity);
		levelText.setTextColor(Color.RED);
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		
		LinearLayout.LayoutParams levelLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Puts 20dp, two 10dp paddings, between the nickname and the level.
		levelLayout.setMargins(0, padding + padding, 0, 0);
		
		mid.addView(nicknameText);
		mid.addView(levelText,levelLayout);

		LinearLayout hline = new LinearLayout(activity);
		hline.setOrientation(LinearLayout.HORIZONTAL);
		hline.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		hline.setGravity(Gravity.CENTER_VERTICAL);
		hline.addView(headCover);

		hline.addView(mid);
		infoPanel.addView(hline);

		
		LinearLayout dl = new LinearLayout(activity);
		dl.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 15), 0);
		signatureText = new TextView(activity);
		// Each row builder receives a TextView that is also stored in a field, so fillUserInfo can
		// set its text later without searching the view tree.
		dl.addView(createMultilineRow(StringResource.get("signature"),signatureText),lp3);
		
		
		sexText = new TextView(activity);
		dl.addView(createInfoRow(StringResource.get("sex"),sexText),lp3);
		
		ageText = new TextView(activity);
		dl.addView(createInfoRow(StringResource.get("age"),ageText),lp3);
		
		areaText = new TextView(activity);
		RelativeLayout areaRow = createInfoRow(StringResource.get("area"),areaText);
		areaRow.setPadding(0, 	DensityUtil.dpToPx(activity, 13), 0, 	DensityUtil.dpToPx(activity, 13));

		dl.addView(areaRow,lp3);

		RelativeLayout.LayoutParams lpit = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpit.addRule(RelativeLayout.BELOW, nicknameText.getId());
		lpit.setMargins(DensityUtil.dpToPx(activity, 10), DensityUtil.dpToPx(activity, 18), DensityUtil.dpToPx(activity, 10), 0);

		infoPanel.addView(dl,lpit);
		
		// 游戏列表
		gameLayout = new LinearLayout(activity);
		gameLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams gameLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		gameLayout.setLayoutParams(gameLp);
		
		TextView gameText = new TextView(activity);
		gameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		gameText.setTextColor(Color.BLACK);
		gameText.setLines(1);
		gameText.setPadding(0,DensityUtil.dpToPx(activity, 13),0,DensityUtil.dpToPx(activity, 13));
		gameText.setText(StringResource.get("lateplay"));
		
		int space = DensityUtil.dpToPx(activity, 5);
		gameGrid = new GridView(activity);
		LinearLayout.LayoutParams gingridLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gameGrid.setLayoutParams(gingridLp);
		// Five columns match the five-game cap in fillGames, so the games fill at most one row.
		gameGrid.setNumColumns(5);
		gameGrid.setHorizontalSpacing(space);
		gameGrid.setGravity(Gravity.CENTER);
		
		gameLayout.addView(gameText);
		gameLayout.addView(gameGrid);
		
		infoPanel.addView(gameLayout);
			
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Keeps the scroll area above the bottom bar, so the buttons never cover the content.
		rp.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		content.addView(sv, rp);

		return content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views exist by now because createContentView has run, so listeners are attached
		// here. The profile load starts before the adapter is set on the grid.
		super.onActivityCreated(savedInstanceState);

		setTitle2(StringResource.get("userinfo"));
		sendButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		levelText.setOnClickListener(this);
		
		loadUserInfo(userId);
		// The adapter wraps the same gameList that fillGames adds to, so notifyDataSetChanged
		// there is enough to show the new entries.
		gameAdapter = new GameListAdapter(activity,gameList);
		gameGrid.setAdapter(gameAdapter);
	}

	@Override
	public void onClick(View v) {

		if (v == sendButton) {
			UmengStats.reportEvent(activity, "click_StartChat");
			Bundle bundle = new Bundle();
			// ChatFragment receives the profile id and the user chat type code.
			bundle.putLong("key_user", userId);
			bundle.putInt("key_chat_type", ChatType.CHAT_USER.getCode());
			startBaseFragment(ChatFragment.class, bundle);
		} else if (v == addFriendButton) {
			// A tap within the 3000 window checked by TimeUtils gets a toast and sends nothing;
			// onCreate resets that timer.
			if(TimeUtils.isTapWithin(3000)){
				showToast(StringResource.get("operation_often"));
				return;
			}
			// The button's own text is the friendship state: if it equals the delete_friend text
			// the tap deletes, and any other text adds.
			if(addFriendButton.getText().toString().equals(StringResource.get("delete_friend"))){
				UmengStats.reportEvent(activity, "click_DeleteFriends");
				// No request is sent when the session has no user info.
				if (sessionManager.getUserInfo() != null) {
					deleteFriend2(sessionManager.getUserInfo().getSdkUserId(), userId);
				}
				
			}else{
				UmengStats.reportEvent(activity, "click_addFriends");
				if (sessionManager.getUserInfo() != null) {
					addFriend2(sessionManager.getUserInfo().getSdkUserId(), userId);
				}
			}
		} else if (v == levelText) {
			// No url is passed, so UsingHelpFragment reads the "level" type and loads its content
			// that way.
			Bundle bundle = new Bundle();
			bundle.putString("title",StringResource.get("level_help"));
			bundle.putString("type", "level");
			BaseFragment.startBaseFragment(activity, UsingHelpFragment.class, bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the arguments before any view exists: userId from FriendFragment's key, and the
		// source from "source" with OTHER as the default.
		super.onCreate(savedInstanceState);
		
		BaseActivity.finishOtherActivitiesOfClass(activity, UserInfoFragment.class);
		setShowTitleBar(true);
		setShowLoading(true);
		connectManager = ConnectManager.getInstance();
		sessionManager = SdkState.getInstance();
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			userId = bundle.getLong(FriendFragment.friendUserIdKey);
			userSource = SourceType.fromCode(
					bundle.getInt("source", SourceType.OTHER.getCode()));
			
		}
		// Clears the shared tap time so the throttle in onClick starts fresh for this screen.
		TimeUtils.resetTapTime();
		
	}

}
