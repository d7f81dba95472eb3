/*
 * Shows the signed-in user's friends as a list and, depending on the "type" argument read in
 * onCreate, either opens a friend's profile or lets the user pick friends to create a new group or
 * to invite into an existing one. onCreate reads the arguments and registers this fragment for
 * friend-list changes. onActivityCreated builds friendIds from the connection manager's friend
 * list, hands it to a FriendAdapter and binds the first page. Rows are filled by loadItemRange,
 * which uses cached user data or requests it, and the visible range is bound again whenever
 * scrolling comes to rest. friendIds is only ever cleared and refilled, never reassigned, so the
 * adapter and the click handlers keep working on the same list object.
 */
package com.alnevio.online.fragment;

import ZXIN.FriendInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.listener.EnableListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.widget.ChatItemView;
import com.alnevio.online.widget.RecommendDialog;
import com.alnevio.online.widget.adapter.FriendAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类说明：
 *	 	 好友列表页面
 */
public class FriendFragment extends BaseViewFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		CallBack,EnableListener {
	/**
	 * Key under which onItemClick passes the chosen friend's id to UserInfoFragment.
	 */
	public static String friendUserIdKey = "frienduserId";
	/**
	 * Static, so the value set in onCreate is shared by every instance. Type 1 resets it to 49,
	 * and type 2 falls back to 49 when no size argument is given.
	 */
	public static int maxGroupSize = 49;// 默认聊天室所能容纳的最大人数
	/**
	 * Recommendations are requested only while the adapter shows fewer rows than this.
	 */
	private static int minRecommendCount = 3;
	/**
	 * Number of rows that loadFirstPage binds.
	 */
	private final int pageSize = 10;
	public ListView listView;
	/**
	 * Long friend ids in friend-list order, without existing group members and without the target
	 * friend. An index in this list is the row index used in view tags such as "name"+index.
	 */
	private ArrayList friendIds = new ArrayList();
	private boolean isInviteMode;// 是否是群组邀请好友
	private ChatItemView lbsHeaderView;// lbs
	private ChatItemView myHouseHeaderView;// 我的聊天室
	/**
	 * Set once from the "type" argument in onCreate. It decides the header rows, the title button
	 * and what a click does.
	 */
	private int type = 0;//type 1 普通聊天的创建群组、2 群组邀请好友、0 普通好友列表界面
	// 要邀请的人
	long[] inviteIds;
	// 从其他页面传入的群成员
	private List groupMemberIds = new ArrayList();
	// 需要预先邀请的人
	private long targetFriendId = 0;

	// 群名称
	private String roomName = "";
	// 可见item的起始索引
	private int visibleStart;
	// 可见item的结束索引
	private int visibleEnd;
	private FriendAdapter friendAdapter;
	private SdkState userManager;
	private long groupId; //邀请他人的目标群id
	RecommendDialog loadingDialog;
	ConnectManager connectManager;
	/**
	 * 收集已选择的群成员
	 * @param selected
	 */
	private void collectMemberIds(ArrayList<UserInfo> selected){
		// A null or empty selection keeps any earlier member ids. Ids of 0 or below are skipped.
		if(selected != null && selected.size()>0){
			groupMemberIds.clear();
			for (int i = 0; i < selected.size(); i++) {
				if(selected.get(i).getSdkUserId()>0){
					groupMemberIds.add(selected.get(i).getSdkUserId());
				}
			}

		}
	}
    //显示推荐好友
	void showUserList(final ArrayList userList){
		// Nothing is posted while the fragment is hidden.
		if(isVisible()){
			post(new RecommendShowRunnable(this, userList));
		}
	}

	private void loadFriends(){
		// Friends are requested only when the cached list is empty, and this fragment is passed as
		// the CallBack. buildFriendIds runs at once with whatever is already cached.
		if(connectManager !=null && userManager.getUserInfo()!=null){
			//好友列表为空时从服务器获取
			if (connectManager.getFriendsList().size() == 0){
				connectManager.getUserAllFriends(userManager.getUserInfo().getSdkUserId(), 1, this);
			}
			buildFriendIds();
		}
	}

	private void buildFriendIds(){
		// When the cached friend list is empty, friendIds is left untouched, so
		// onFriendListChanged clears it itself on failure.
		if(connectManager.getFriendsList().size()>0){
			friendIds.clear();
			for (int i = 0; i < connectManager.getFriendsList().size(); i++) {
				FriendInfo info = (FriendInfo) connectManager.getFriendsList().get(i);
				long friendId = info.friendId;
				if(groupMemberIds.size()>0){
					if(!groupMemberIds.contains(friendId)){
						friendIds.add(Long.valueOf(friendId));
					}

				}else{
					friendIds.add(Long.valueOf(friendId));
				}

			}
			// The target friend is taken out because createGroupAndInvite appends that id
			// separately. With no target (0), this removes an id only if some friend has id 0.
			friendIds.remove(Long.valueOf(targetFriendId));
			//没有可邀请的好友时提示
			if(friendIds.size() == 0){
				// Shown when filtering leaves no one to pick, for example when every friend is
				// already in the group.
				showToast(StringResource.get("friendsingroup"));
			}
		}
	}

	
	private void loadFirstPage(){
		if(friendAdapter!=null){
			// Binds at most one page. For example, 25 rows bind indices 0–9 and 4 rows bind 0–3.
			if(friendAdapter.getCount()>pageSize){
				loadItemRange(0, pageSize);
			}else{
				loadItemRange(0, friendAdapter.getCount());
			}

		}
	}

	/**
	 * 创建群组并邀请
	 */
	private void createGroupAndInvite() {
		StringBuilder names = new StringBuilder();
		
		//+1 需要邀请的人再手动加入
		if (targetFriendId > 0) {
			// One extra slot holds the target, and the selected ids fill from index 0. For
			// example, two selected ids plus a target give [a, b, target].
			inviteIds = new long[friendAdapter.selectedIds.size()+1];
			inviteIds[inviteIds.length - 1] = targetFriendId;
		}else{
			inviteIds = new long[friendAdapter.selectedIds.size()];
		}
		for (int i = 0; i < friendAdapter.selectedIds.size(); i++) {
			long userId = (Long) friendAdapter.selectedIds.get(i);

			// Uses the cached nickname, or the numeric id when the user is not cached. Each entry
			// is followed by a full-width comma, and the current user's nickname ends the string.
			UserInfo user = (UserInfo) UserInfoCache.getUserInfos().get(userId);
			if(user == null){
				names.append(userId +"，");
			}else{
				names.append(user.getNickName() + "，");
			}

			inviteIds[i] = userId;
		}
		names.append(userManager.getUserInfo().getNickName());
		if (names.length() > 8) {
			roomName = names.substring(0, 8);
		} else {
			roomName = names.toString();
		}
		//skip end char
		if(roomName.endsWith("，")){
			roomName = roomName.substring(0,	roomName.length()-1);
		}
		
		Logger.log("将要邀请的房间：-------->" + roomName);
		Logger.log("将要邀请的人：-------->" + Arrays.toString(inviteIds));

		setLoadingVisible(true);
		//创建群组
		long userId = userManager.getUserInfo().getSdkUserId();
		// The loading indicator is shown before this asynchronous request is made, and
		// GroupCreateListener is given this fragment.
		connectManager.getChatManager().createGroup( userId, roomName, new GroupCreateListener(this));
		
	}

	/**
	 * 邀请到已有群
	 */
	private void inviteToGroup() {
		// Unlike group creation, no target id is appended here. onClick has already rejected an
		// empty selection.
		inviteIds = new long[friendAdapter.selectedIds.size()];
		for (int i = 0; i < friendAdapter.selectedIds.size(); i++) {
			long userId = (Long) friendAdapter.selectedIds.get(i);
			inviteIds[i] = userId;
		}
		setLoadingVisible(true);
		Logger.log("邀请用户"+Arrays.toString(inviteIds)+"加入组"+groupId);
		//邀请其他人到群
		connectManager.groupInvite(groupId, inviteIds, new GroupLeaveCallback(this));
	}

	@Override
	protected View createContentView() {
		// The same dialog is dismissed in onHiddenChanged if it is showing when the fragment is
		// hidden.
		loadingDialog = new RecommendDialog(activity);
		listView = new ListView(activity);
		listView.setDivider(BitmapCacheManager.getInstance().loadDrawable(
				activity, "list_divider.9.png"));
		listView.setSelector(resourceHelper.createStateDrawable(activity, "",
				"list_selector_pressed.png"));
		listView.setCacheColorHint(0);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(true);
		// Only the plain friend list (type 0) gets two header rows, at positions 0 and 1. That is
		// why onItemClick subtracts 2 and onScroll subtracts the header count.
		if (type == 0) {
			// 添加lbs聊天
			lbsHeaderView = new ChatItemView(activity);
			lbsHeaderView.getAvatar().setImageDrawable(
					resourceHelper.loadDrawable(activity, "lbs_show.png"));
			lbsHeaderView.getNameView()
					.setText(StringResource.get("lbs_show"));
			lbsHeaderView.getBadge().setText("");
			// 添加我的聊天室
			myHouseHeaderView = new ChatItemView(activity);
			myHouseHeaderView.getAvatar().setImageDrawable(
					resourceHelper.loadDrawable(activity, "my_house.png"));
			myHouseHeaderView.getNameView().setText(
					StringResource.get("my_house"));
			myHouseHeaderView.getBadge().setText("");
			// 添加列表的头部（lbs+我的聊天室）
			listView.addHeaderView(lbsHeaderView);
			listView.addHeaderView(myHouseHeaderView);

		}
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		return listView;
	}

	//加载推荐好友数据
	public void loadRecommendFriends() {
		if(this.friendAdapter == null || userManager == null || userManager.getUserInfo() == null){
			return ;
		}
		final long currentId = userManager.getUserInfo().getSdkUserId();
		// For example, 2 rows against a minimum of 3 trigger a request, while 3 or more rows
		// trigger none.
		if (isVisible() && friendAdapter.getCount()<minRecommendCount) {
			IdInfo id = new IdInfo(currentId, IDTYPE.IDNA, "");
			connectManager.getRecommendFriends(id, 1, new FriendRecommendCallback(this));
		}

	}

	//指定索引加载用户数据
	public void loadItemRange(int startIndex, int endIndex) {
		
		// An empty or inverted range binds nothing. Ids that are cached are bound at once.
		// Otherwise FriendLoadListener is given the row index and the user id for the pending
		// request.
		if(startIndex < 0){
			startIndex = 0;
		}
		int friends = friendIds.size();
		if(endIndex > friends){
			endIndex = friends;
		}
		for (int i = startIndex; i < endIndex; i++) {
			long userId = (Long) friendIds.get(i);
			if(UserInfoCache.getUserInfos().containsKey(userId)){
				bindItem(UserInfoCache.getUserInfos().get(Long.valueOf(userId)), i);
		
			}else{
				//从服务器中取数据
				UserInfoCache.requestUserInfo(handler, userId, new FriendLoadListener(this, i,userId));
			}
		}
		
	}

	/**
	 * 加载头像
	 * 
	 * @param view
	 * @param loadingIconUrl
	 * @param url
	 */
	public void loadHeadImage(ImageView view, String loadingIconUrl, String url) {
		if (view != null) {
			resourceHelper.loadImageAsync(url, new FriendHeadCallback(this,view));
		}
	}

	/**
	 * Row views are looked up by tag strings built from the index, so only rows currently in the
	 * ListView are updated, and any view that is missing is skipped. A value that is not a
	 * UserInfo only sets the name text to its toString and leaves the image url empty.
	 */
	public void bindItem(Object object, int index) {
		TextView nameText = null;
		TextView ageText = null;
		TextView signText = null;
		ImageView head = null;
		ImageView sexImg = null;
		LinearLayout sexLayout = null;
		nameText = (TextView) listView.findViewWithTag("name" + index);
		ageText = (TextView) listView.findViewWithTag("age" + index);
		signText = (TextView) listView.findViewWithTag("sign" + index);
		sexImg = (ImageView) listView.findViewWithTag("sex" + index);
		sexLayout = (LinearLayout) listView.findViewWithTag("layout" + index);
		head = (ImageView) listView.findViewWithTag("head" + index);
		
		String url ="";
		if(object instanceof UserInfo){
			UserInfo user =(UserInfo)object;
			//head 
			url= user.getHeadUrl();
			//nickname
			if (nameText != null) {
				nameText.setText(user.getNickName());
			}

			if (ageText != null) {
				ageText.setText(String.valueOf(user.getAge()));
			}

			// 签名
			if (signText != null) {
				String sign =user.getSign();
				// The literal text "null" is treated the same as an empty signature.
				if ("null".equals(sign)||StringUtils.isEmpty(sign)) {
					signText.setText(StringResource.get("no_sign"));

				} else {
					signText.setText(user.getSign());
				}
			}
			// 性别
			if (user.getSex() == 1) {

				if (sexLayout != null && sexImg != null) {
					sexLayout.setBackgroundDrawable(resourceHelper
							.loadDrawable(activity, "woman_bg.9.png"));
					sexImg.setImageDrawable(resourceHelper.loadDrawable(activity,
							"l_woman.png"));
				}

			} else {

				// Any sex value other than 1 ends up here and gets the male drawables.
				if (sexLayout != null && sexImg != null) {
					sexLayout.setBackgroundDrawable(resourceHelper
							.loadDrawable(activity, "man_bg.9.png"));
					sexImg.setImageDrawable(resourceHelper.loadDrawable(activity,
							"l_man.png"));
				}
			}
			
		}  else{
			if (nameText != null) {
				nameText.setText(object.toString());
			}
		}
		loadHeadImage(head, "head_loading.png", url);
		
	}

	@Override
	public void onFriendListChanged(boolean isSuccess) {
		// The list is rebuilt first. buildFriendIds keeps the old ids when the cache is empty, so
		// a failed load with no friends clears them explicitly.
		buildFriendIds();
		if(connectManager.getFriendsList().size() == 0 && !isSuccess){
			friendIds.clear();
		}
		if(friendAdapter!=null){
			friendAdapter.notifyDataSetChanged();
		}
		loadFirstPage();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(type != 0){
			setTitle2(StringResource.get("add_friend"));
			titleSecondIcon.setVisibility(View.VISIBLE);
			titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(
					activity, "titile_ok.png"));
			titleSecondIcon.setOnClickListener(this);
		}


		// friendIds must be built before the adapter is created on that same list. The first page
		// is bound only after setAdapter.
		loadFriends();
		friendAdapter = new FriendAdapter(activity, friendIds, type);
		//从其他页面已选择的群成员集合
		friendAdapter.setPreselectedCount(groupMemberIds.size());
		listView.setAdapter(friendAdapter);
		loadFirstPage();

	}

	@Override
	public void onClick(View v) {
		if (v == titleSecondIcon) {
			
			switch (type) {
			//创建群组
			case 1:
				createGroupAndInvite();
				break;
			//邀请到已有群组
			case 2:
				// Only the invite-to-group mode checks for an empty selection. Type 1 goes ahead
				// even when nothing is selected.
				if(friendAdapter == null|| friendAdapter.selectedIds == null
						|| friendAdapter.selectedIds.isEmpty()){
					showToast(StringResource.get("have_no_invtefriend"));
					return;
				}
				inviteToGroup();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(false);
		setShowLoading(true);

		userManager = SdkState.getInstance();
		connectManager = ConnectManager.getInstance();
		// Without a manager the activity is finished, and both listener registration and argument
		// parsing are skipped.
		if(connectManager == null){
			activity.finish();
			return;
		}
		connectManager.registerOnFriendListChangeListener(this);
		
		Bundle bundle = getArguments();
		if (bundle!=null){
			type = bundle.getInt("type");
			// 添加好友的正常逻辑
			switch (type) {
			case 1:// 创建群组并且邀请
				setShowTitleBar(true);
				isInviteMode = true;
				targetFriendId = bundle.getLong("friendId");
				maxGroupSize = 49;
				break;
			case 2:// 已有群组邀请好友
				setShowTitleBar(true);
				isInviteMode = true;
				groupId = bundle.getLong("GroupId");
				// A missing or 0 size falls back to 49. For example, 20 sets the limit to 20.
				int maxfromBundle = bundle.getInt("group_size_key",0);
				if(maxfromBundle == 0){
					maxGroupSize = 49;
				}else{
					maxGroupSize = maxfromBundle;
				}
				// The "inroom" list of UserInfo is reduced to positive ids, which buildFriendIds
				// then excludes.
				ArrayList<UserInfo> selected = (ArrayList<UserInfo>) bundle.getSerializable("inroom");
				collectMemberIds(selected);
				
				break;
			default:
				isInviteMode = false;
				break;
			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		friendIds.clear();
		// The null check covers the case where onCreate returned early without registering.
		if(connectManager != null){
			connectManager.unRegisterOnFriendListChangeListener(this);
		}


	}

	@Override
	public void onFailed(String errMsg) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			//如果隐藏前正在显示推荐对话框，就去掉
			if(loadingDialog!= null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		if (type == 0) {
			
			if(position  == 0){//附近
				UmengStats.reportEvent(activity, "click_Nearby");
				startBaseFragment(LBSFragment.class);
				return;
			}
			if(position  == 1){//聊天室
				UmengStats.reportEvent(activity, "click_MyRoom");
				startBaseFragment(ListRoomFragment.class);
				return;
			}
			UmengStats.reportEvent(activity, "click_ViewUser");
			// Removes the two header rows, so position 2 maps to friendIds index 0.
			long friendId = (Long) friendIds.get(position-2);
			
			Bundle bundle = new Bundle();
			bundle.putInt("source", SourceType.FRIEND.getCode());
			bundle.putLong(friendUserIdKey, friendId);
			startBaseFragmentForResult(0, UserInfoFragment.class, bundle);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The start is turned into a friendIds index by removing the header rows, and the range
		// starts one row before the first visible row. For example, with two headers,
		// firstVisibleItem 3 and visibleItemCount 5 give a range from 0 to 8. loadItemRange later
		// clamps a start below 0 to 0 and an end past the friend count to that count.
		visibleStart = firstVisibleItem - listView.getHeaderViewsCount() - 1;
		visibleEnd = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Rows are bound only once scrolling stops, using the range saved by onScroll.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadItemRange(visibleStart, visibleEnd);
		}
	}

	@Override
	public void onSuccessed() {
		

		
		// Recommendations are tried only in the two invite modes when the friend list is empty.
		// loadRecommendFriends then checks its own conditions.
		if(type!= 0 && connectManager.getFriendsList().size() == 0 && isInviteMode){
		
			loadRecommendFriends();
		}
		
		buildFriendIds();
		if(friendAdapter!=null){
			friendAdapter.notifyDataSetChanged();
		}
	}
	

}
