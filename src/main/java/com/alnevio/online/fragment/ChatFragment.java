package com.alnevio.online.fragment;

import android.view.ViewGroup;
import ZXIN.GroupInfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.activity.BaseActivity;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.ConnectionListener;
import com.alnevio.online.listener.GroupChatListener;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.listener.OnMessageListener2;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.MediaRecorderUtil.OnMediaRecorderSuccessListener;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.utils.VoicePlayer;
import com.alnevio.online.widget.ActionListener;
import com.alnevio.online.widget.CityChoiceListener;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.MessageListView;
import com.alnevio.online.widget.adapter.ChatAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChatFragment extends BaseViewFragment implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, CallBack, OnMessageListener2,
		ConnectionListener, GroupChatListener, GroupMessageListener,
		OnMediaRecorderSuccessListener, ActionListener,
		CityChoiceListener {
	public static final HashMap draftMap = new HashMap();
	int lastVisibleIndex;
	int firstVisibleIndex;
	ChatType chatType;
	long targetUserId = 0;
	long groupId = 0;
	ConnectManager connectManager;

	MessageListView messageList;
	ChatAdapter chatAdapter;
	LinkedList messages = new LinkedList();

	Runnable refreshTask = new ChatRefreshTask(this);

	private List unreadMsgIds = new ArrayList();

	private String chatKey = "";

	private ChatBottomLayout bottomLayout;

	private Thread uploadThread;

	int joinGroupRetryCount = 0;
	boolean autoScrollEnabled = true;
	boolean userTouching = false;
	boolean bulletinExpanded;
	TextView unreadTip;
	TextView noticeText;

	private boolean isFileSizeAllowed(String filePath) {
		File file = new File(filePath);
		// A missing file passes. The limit is 3 * 1024 * 1024 = 3,145,728 bytes inclusive.
		return !file.exists() || file.length() <= 3 * 1024 * 1024;
	}

	private void refreshNotice() {
		Message2 msg = connectManager.getNoticeMessage();
		// The banner appears only in hotel chat, and only for a notice not yet marked read.
		if (msg != null && !msg.isRead() && chatType == ChatType.CHAT_HOTEL) {
			noticeText.setText("" + msg.getContent());
			noticeText.setVisibility(View.VISIBLE);
		}
	}

	final void scrollToBottom() {
		// Posted 100 ms later on the list's own queue rather than run at once.
		messageList.postDelayed(new ScrollToBottomRunnable(this), 100);
	}

	@Override
	protected View createContentView() {
		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setBackgroundColor(StoragePaths.backgroundColor);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		FrameLayout contentLayout = new FrameLayout(activity);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				-1, 0);
		// Height 0 with weight 1 lets the message area fill the space above the bottom bar.
		contentParams.weight = 1;
		mainLayout.addView(contentLayout, contentParams);

		messageList = new MessageListView(activity);
		messageList.setDivider(null);
		messageList.setDividerHeight(DensityUtil.dpToPx(activity, 5));
		messageList.setSelector(android.R.color.transparent);
		messageList.configure(false, true);
		messageList.setFooterDividersEnabled(true);
		messageList.setBottomAligned(true);
		messageList.setVerticalScrollBarEnabled(false);
		// Transcript mode is off, so the list does not follow new rows by itself; scrolling goes
		// through scrollToBottom and autoScrollEnabled.
		messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		contentLayout.addView(messageList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		unreadTip = new TextView(activity);
		unreadTip.setClickable(true);
		unreadTip.setText(StringResource.get("new_message_tip"));
		unreadTip.setVisibility(View.GONE);
		unreadTip.setTextColor(Color.WHITE);
		unreadTip.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
				"chat_notice_normal.png"));
		unreadTip.setGravity(Gravity.CENTER);
		unreadTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		int margin = DensityUtil.dpToPx(activity, 10);

		FrameLayout.LayoutParams unreadTipParams = new FrameLayout.LayoutParams(
				-2, -2, Gravity.BOTTOM | Gravity.RIGHT);
		unreadTipParams.rightMargin = margin;
		unreadTipParams.bottomMargin = margin;
		contentLayout.addView(unreadTip, unreadTipParams);

		unreadTip.setOnTouchListener(new NoticeTouchListener(this));

		noticeText = new NoticeTextView(this, activity);
		noticeText.setBackgroundColor(Color.rgb(247, 241, 227));
		noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		noticeText.setEllipsize(TextUtils.TruncateAt.END);
		noticeText.setSingleLine();
		noticeText.setVisibility(View.GONE);
		noticeText.setTextColor(Color.BLACK);
		noticeText.setAutoLinkMask(Linkify.WEB_URLS);
		int padding = DensityUtil.dpToPx(activity, 10);
		noticeText.setPadding(padding, padding, padding, padding);
		// The banner sits in a ScrollView on top of the list, so a long expanded notice can
		// scroll.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(noticeText);
		contentLayout.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));

		bottomLayout = new ChatBottomLayout(activity);
		mainLayout.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomLayout.setup(this);

		return mainLayout;
	}

	@Override
	public List getMessageList() {
		return messages;
	}

	@Override
	public void refreshView() {
		chatAdapter.notifyDataSetChanged();
		if (chatType == ChatType.CHAT_ROOM) {
			GroupInfo groupInfo = (GroupInfo) connectManager.getGroupInfoMap()
					.get(groupId);
			if (groupInfo != null)
				setTitle2(groupInfo.grpName);
		} else if (chatType == ChatType.CHAT_USER) {
			UserInfo userInfo = (UserInfo) UserInfoCache.getUserInfos().get(
					targetUserId);
			if (userInfo != null)
				setTitle2(String.format(StringResource.get("chat_with"),
						userInfo.getNickName()));
		}
	}

	@Override
	public void onUserStateChanged() {
		refreshView();
	}

	public void loadImageRange(int i, int j) {
		int k = i < 0 ? 0 : i;
		int l = messages.size();
		if (j > l)
			j = l;
		for (; k < j; k++) {
			final Message2 message = (Message2) messages.get(k);
			// HINT rows get neither an image nor a user lookup.
			if (message.getMsgContentType() == MessageType.HINT)
				continue;

			long userId = message.getFromUserId();
			// Tags are built from side and index k. findViewWithTag finds only rows currently on
			// screen and returns null for the rest.
			String headViewTag = message.isOneSelf() ? "head right" + k : "head left" + k;
			String nameViewTag = message.isOneSelf() ? "name right" + k : "name left" + k;
			
			boolean isGif = (message.getMsgContentType() == MessageType.GIF);
			
			if (message.getMsgContentType() == MessageType.PIC || isGif) {
				String imageUrl = message.getContent();
				final String tag = message.isOneSelf() ? "pic right" + k : "pic left" + k;
				
				if ((message.getStatus() == 2) && StringUtils.isEmpty(imageUrl)) {
					ImageView failedImageView = (ImageView) messageList
							.findViewWithTag(tag);
					if (failedImageView != null)
						failedImageView.setImageBitmap(resourceHelper
								.loadResBitmap(activity, "load_failed_two.png"));
					continue;
				}
				
				// An empty content falls back to the reserved field as the image source.
				loadImage(false, "image_loading.png", StringUtils
						.isEmpty(message.getContent()) ? message.getReserved()
						: message.getContent(), tag, isGif);
			}
			UserInfoCache.requestUserInfo(handler, userId, new ChatUserInfoCallback(this, nameViewTag, headViewTag, userId));
		}
	}

	@Override
	public void onMessageReceived(Message2 message) {
		if (message == null)
			return;

		// In hotel chat, notice messages go to the banner and never enter the message list.
		if ((message.getMessageType() == MessageCategory.CHAT_NOTICE)
				&& (chatType == ChatType.CHAT_HOTEL)) {
			noticeText.setSingleLine();
			noticeText.setText("" + message.getContent());
			noticeText.setVisibility(View.VISIBLE);
			return;
		}

		messages.add(message);
		chatAdapter.notifyDataSetChanged();
		loadImageRange(firstVisibleIndex, lastVisibleIndex);

		// Only replies addressed to the current SDK user are counted as unread.
		if (message.isReplay()
				&& message.getToUserId() == ConnectManager.getInstance()
						.getSdkUserId()) {
			unreadMsgIds.add(Long.valueOf(message.getMsgId()));

			// Above 99 unread the tip shows "99+" in a smaller 8sp font. For example, 100 ids show
			// "99+" and 42 show "42".
			if (unreadMsgIds.size() > 99) {
				unreadTip.setText("99+");
				unreadTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			} else {
				unreadTip.setText("" + unreadMsgIds.size());
				unreadTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			unreadTip.setVisibility(View.VISIBLE);
		}

		if (this.autoScrollEnabled)
			scrollToBottom();
	}

	public void sendMessage(MessageType msgType, String extData) {
		boolean reply = false;
		long userId = SocialManager.getLoginUserId();
		// No logged-in user (id 0 or negative) means nothing is sent or shown.
		if (userId <= 0) {
			return;
		}
		Message2 message = new Message2();
		message.setUserId(userId);
		message.setMessageType(MessageCategory.CHAT);
		message.setMsgContentType(msgType);
		message.setGroupId(this.groupId);
		message.setFromUserId(userId);
		message.setOneSelf(true);
		message.setContent(extData);
		message.setRead(true);
		message.setPlaying(false);
		message.setTime(System.currentTimeMillis());
		message.setStatus(0);
		message.setSingleRead(true);
		long toUserId = this.targetUserId;
		if (msgType == MessageType.VOICE) {
			message.setReserved(MessageSqLiteHelper
					.getVoiceDurationFromFile(new File(extData)));
		} else if (msgType == MessageType.TEXT) {
			message.setContent(StringUtils.stripSpaces(extData));
			long groupId = this.chatAdapter.getGroupId();
			if (groupId > 0) {
				// A text counts as a reply only when it starts with the adapter's hint text and
				// the adapter holds a group id above zero. The reply then goes to that id instead
				// of targetUserId. The check uses the raw text, not the stripped content.
				if (extData.indexOf(this.chatAdapter.getHintText().toString()) == 0) {
					reply = true;
				}
				if (reply) {
					toUserId = groupId;
				}
			}
		}
		message.setToUserId(toUserId);
		message.setReplay(reply);

		this.messages.add(message);
		this.chatAdapter.notifyDataSetChanged();
		if (reply)
			this.connectManager.sendMsg(message, MsgInfoFlag.MSG_REPLY.getValue(),
					this);
		else {
			switch (chatType) {
			case CHAT_HOTEL:
				connectManager.sendHallMsg(message, this);
				break;
			default:
				this.connectManager.sendMsg(message, this);
			}
		}
		// Only text sends clear the input and the reply state. Voice and picture sends leave any
		// typed text and pending reply in place.
		if (msgType == MessageType.TEXT) {
			bottomLayout.getInputText().setText("");
			chatAdapter.setHintText("");
			chatAdapter.setGroupId(0);
		}

		scrollToBottom();
		// Removing before posting makes rapid sends share a single refresh 200 ms after the last
		// one.
		handler.removeCallbacks(this.refreshTask);

		handler.postDelayed(this.refreshTask, 200L);
	}

	public void sendMessageExtra(MessageType msgType, String extData,
			String reserved, String title) {
		boolean reply = false;
		long userId = SdkState.getInstance().getUserInfo().getSdkUserId();
		Message2 message = new Message2();
		message.setUserId(userId);
		message.setMessageType(MessageCategory.CHAT);
		message.setMsgContentType(msgType);
		message.setGroupId(this.groupId);
		message.setFromUserId(userId);
		message.setOneSelf(true);
		message.setContent(extData);
		message.setRead(true);
		message.setPlaying(false);
		message.setTime(System.currentTimeMillis());
		message.setStatus(0);
		message.setSingleRead(true);
		message.setReserved(reserved);
		message.setTitle(title);
		long toUserId = this.targetUserId;
		if (msgType == MessageType.VOICE) {
			message.setReserved(MessageSqLiteHelper
					.getVoiceDurationFromFile(new File(extData)));
		} else if (msgType == MessageType.TEXT) {
			long groupId = this.chatAdapter.getGroupId();
			if (groupId > 0) {
				if (extData.indexOf(this.chatAdapter.getHintText().toString()) == 0) {
					reply = true;
				}
				if (reply) {
					toUserId = groupId;
				}
			}

		}

		message.setToUserId(toUserId);
		message.setReplay(reply);

		this.messages.add(message);
		this.chatAdapter.notifyDataSetChanged();
		if (reply)
			this.connectManager.sendMsg(message, MsgInfoFlag.MSG_REPLY.getValue(),
					this);
		else {
			switch (chatType) {
			case CHAT_HOTEL:
				connectManager.sendHallMsg(message, this);
				break;
			default:
				this.connectManager.sendMsg(message, this);
			}
		}
		chatAdapter.setHintText("");
		chatAdapter.setGroupId(0);

		scrollToBottom();
		handler.removeCallbacks(this.refreshTask);

		handler.postDelayed(this.refreshTask, 200L);
	}

	public void setUserInfo(CharSequence charsequence, String imageUrl,
			String nameViewTag, String imageViewTag, boolean newEffect) {
		final String imageTag = imageViewTag;
		TextView nameView = (TextView) messageList.findViewWithTag(nameViewTag);
		if (nameView != null)
			nameView.setText(charsequence);
		loadImage(true, "head_loading.png", imageUrl, imageTag, newEffect);
	}

	@Override
	public void setTitle2(String s) {
		super.setTitle2(s);
		setPageName(StringResource.get("chat_details"));
	}

	public void loadImage(boolean circular, String loadingImage,
			String _imageUrl, String imageViewTag, boolean newEffect) {
		ChatImageCallback pager = new ChatImageCallback(this,
				imageViewTag, loadingImage, _imageUrl, circular);
		resourceHelper.loadImage(_imageUrl, pager, newEffect);
	}

	public boolean isPanelShowing() {
		return bottomLayout.dismissPanelIfShown();
	}

	public void resendMessage(Message2 message) {
		if (connectManager == null)
			return;
		// Removing and re-adding moves the message to the end of the list, with a fresh time and
		// status 0, as if newly sent.
		messages.remove(message);
		message.setTime(System.currentTimeMillis());
		message.setStatus(0);
		messages.add(message);
		refreshAdapter();
		if (message.isReplay()) {
			this.connectManager.sendMsg(message, MsgInfoFlag.MSG_REPLY.getValue(),
					this);
		} else {
			switch (chatType) {
			case CHAT_HOTEL:
				connectManager.sendHallMsg(message, this);
				break;
			default:
				this.connectManager.sendMsg(message, this);

			}
		}
		handler.removeCallbacks(this.refreshTask);

		handler.postDelayed(this.refreshTask, 200L);
	}

	@Override
	public void onPhotoPicked(String s) {
		if (!StringUtils.isBlank(s)) {
			Bundle bundle = new Bundle();
			bundle.putString("image_path", s);
			bundle.putBoolean("select", true);
			startBaseFragmentForResult(17, PictureFragment.class, bundle);
		}
	}

	@Override
	public void onCancel() {
	}

	public void refreshAdapter() {
		chatAdapter.notifyDataSetChanged();
		scrollToBottom();
	}

	@Override
	public void onShow() {
		loadMessages();
	}

	@Override
	public void onHide() {
		loadMessages();
	}

	public void loadMessages() {
		// At most one loader thread runs at a time; a call while one is alive is ignored.
		if ((uploadThread == null) || (!uploadThread.isAlive())) {
			uploadThread = new LoadMessagesThread(this);
			uploadThread.start();
		}
	}

	@Override
	public void onConnectionChanged() {

	}

	@Override
	public void onGroupMoved() {

	}

	public void hideInputPanel() {
		bottomLayout.hidePanel();
	}

	@Override
	public void closePage() {
		activity.finish();
	}

	public void reloadMessages() {
		if ((messages != null) && (chatAdapter != null)) {
			// The progress indicator is hidden even when the list or adapter is not ready yet.
			messages.clear();
			post(new ChatAdapterRefresher(this));
		}
		post(new ChatHideProgress(this));
	}

	@Override
	public void onActivityResult(int i, int j, Intent intent) {
		super.onActivityResult(i, j, intent);

		// Request 223 with result 18 carries a graffiti image path to send as a picture. Request
		// 223 is not 17, so it also reaches bottomLayout below.
		if ((j == 18) && (i == 223) && (intent != null)) {
			String s = intent.getStringExtra("graffiti_path");
			if (s != null) {
				sendMessage(MessageType.PIC, s);
			}
		}

		if (i != 17)
			bottomLayout.onActivityResult(i, j, intent);
		else if ((j == -1) && (intent != null)) {
			String filePath = intent.getStringExtra("image_path");
			if (filePath.endsWith(".gif") && !isFileSizeAllowed(filePath)) {
				Toast.makeText(activity,
						StringResource.get("gif_toolarge"),
						Toast.LENGTH_LONG).show();
			} else {
				sendMessage(MessageType.PIC, filePath);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An open panel consumes the back press; the page stays open.
		if (bottomLayout.dismissPanelIfShown())
			return;

		// Drafts are kept in a static map keyed by chatKey, so they outlast this fragment and are
		// restored in onViewCreated. The Editable itself is stored.
		Editable inputText = bottomLayout.getInputText().getText();
		if (StringUtils.isEmpty(inputText))
			draftMap.remove(chatKey);
		else
			draftMap.put(chatKey, inputText);
		super.onBackPressed();
	}

	@Override
	public void onCall() {
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == bottomLayout.getSendButton()) {
			if (connectManager == null)
				return;

			String message = bottomLayout.getInputText().getText().toString();

			if (StringUtils.isBlank(StringUtils.stripSpaces(message)))
				Toast.makeText(activity,
						StringResource.get("edittext"),
						Toast.LENGTH_SHORT).show();
			else {
				sendMessage(MessageType.TEXT, message);
			}
		} else if (v == titleSecondIcon) {
			Bundle bundle = null;
			if (chatType == ChatType.CHAT_USER) {
				UmengStats.reportEvent(activity, "click_InviteRoom");
				bundle = new Bundle();
				bundle.putLong("friendId", targetUserId);
				bundle.putInt("type", 1);
				startBaseFragment(FriendFragment.class, bundle);
			} else {
				UmengStats.reportEvent(activity, "click_RoomSettings");
				bundle = new Bundle();
				bundle.putLong("key_group", groupId);
				startBaseFragment(GroupDetailsFragments.class, bundle);
			}
		} else if (v == this.unreadTip) {
			if ((this.unreadMsgIds != null) && (!this.unreadMsgIds.isEmpty())) {
				int headViewCount = messageList.getHeaderViewsCount();

				int indexOfHint = chatAdapter.findKeyPosition();
				// Jumps to the first pending unread id and consumes it, so each tap advances by
				// one. The selection is offset by the header row count.
				long messageId = ((Long) this.unreadMsgIds.get(0))
						.longValue();
				chatAdapter.setHighlightedId(messageId);
				messageList.setSelection(headViewCount + indexOfHint);

				unreadMsgIds.remove(0);
			}
		} else if (v == noticeText) {
			UmengStats.reportEvent(activity, "click_bulletin");
			// When bulletinExpanded is set, a tap expands the banner to multiple lines. Otherwise
			// it hides the banner and marks the notice read, so refreshNotice will not show it
			// again.
			if (bulletinExpanded) {
				noticeText.setSingleLine(false);
				noticeText
						.post(new NoticeHideRunnable(this));
			} else {
				noticeText.setVisibility(View.GONE);
				noticeText.setSingleLine();
				connectManager.updateNoticeMessageRead();
			}
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle bundle1 = getArguments();
		// Arguments are required. Without "key_chat_type" the chat type comes from code 0.
		if (bundle1 == null)
			throw new IllegalStateException("getArguments() is null!!!");
		// Unless "key_clear" is false, every activity of another class is finished.
		if (bundle1.getBoolean("key_clear", true))
			BaseActivity.finishActivitiesNotOfClass(getClass());
		chatType = ChatType.fromCode(bundle1.getInt("key_chat_type", 0));
		switch (chatType) {
		case CHAT_USER:
			setShowTitleBar(true);
			targetUserId = bundle1.getLong("key_user", 0);
			break;
		case CHAT_ROOM:
			setShowTitleBar(true);
			groupId = bundle1.getLong("key_group", 0);
			break;
		case CHAT_HOTEL:
			groupId = SdkState.getInstance().getHotelGroupId();
			setShowTitleBar(false);
			break;

		default:
			break;
		}

		setShowLoading(true);
	}

	@Override
	public void onDestroy() {
		// Leaving the hotel group is wrapped so that a failure is only logged and the
		// unregistering below still runs.
		if (chatType == ChatType.CHAT_HOTEL) {
			try {
				this.connectManager.setCurGroupId(0L);
				this.connectManager.getChatManager().exitGroup(groupId, null);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		SdkState.getInstance().removeGoodsListener(bottomLayout);
		SdkState.getInstance().removeConnectionListener((ConnectionListener) this);
		// connectManager is set only in onViewCreated. The callbacks removed here mirror the ones
		// registered there.
		if (connectManager != null) {
			switch (chatType) {
			case CHAT_USER:
				connectManager.unRegisterOnMessageCallBack(targetUserId, this);
				break;
			default:
				connectManager.unRegisterOnGroupMessageCallBack(this.groupId,
						this);
				connectManager.unRegisterOnGroupMoveCallBack(groupId, this);
				break;
			}
			connectManager.unRegisterMessageStatusInterface(this.chatKey);
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			VoicePlayer.getInstance().stop();
			if (bottomLayout != null) {
				bottomLayout.stopRecording();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int index, long l) {
		Message2 message = (Message2) messages.get(index - 1);
		// Status 2 is the state that shows the failed-image placeholder in loadImageRange. Only
		// the sender's own failed messages offer this dialog.
		if (message != null && message.getStatus() == 2 && message.isOneSelf()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringResource.get("retry_send_message_title"));
			builder.setMessage(StringResource.get("retry_send_message_content"));
			// The button roles are swapped: the "cancel" label sits on the positive button and
			// does nothing, and the "confirm" label on the negative button runs
			// MessageDeleteListener.
			builder.setPositiveButton(
					StringResource.get("cancel"), null);
			builder.setNegativeButton(
					StringResource.get("confirm"),
					new MessageDeleteListener(this, message));
			builder.create().show();
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (view == this.unreadTip) {
			unreadTip.setVisibility(View.GONE);
			this.unreadMsgIds.clear();
		}
		// Returning true consumes the long press, so the tap handler does not also run.
		return true;
	}

	@Override
	public void onMediaRecorderSuccess(String s, int i) {
		sendMessage(MessageType.VOICE, s);
	}

	@Override
	public void onPause() {
		if (VoicePlayer.getInstance() != null) {
			VoicePlayer.getInstance().stop();
		}
		super.onPause();
		// activity is checked for null only around the keyboard call.
		if (activity != null)
			DeviceUtils.hideKeyboard(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView absListView, int start, int length, int sum) {
		// Shifts by one for the header row. lastVisibleIndex is an exclusive end that runs past
		// the visible rows. For example, start 0 and length 5 gives -1 and 5, and loadImageRange
		// clamps these to 0 and the list size.
		firstVisibleIndex = start - 1;
		lastVisibleIndex = start + length;

		if (unreadMsgIds.size() > 99) {
			unreadTip.setText("99+");
			unreadTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		} else if (unreadMsgIds.size() > 0) {
			unreadTip.setText("" + unreadMsgIds.size());
			unreadTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		} else
			unreadTip.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			DeviceUtils.hideKeyboard(activity);
			hideInputPanel();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			loadImageRange(firstVisibleIndex, lastVisibleIndex);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		if (view == messageList) {
			// Action codes are MotionEvent's DOWN (0), UP (1), MOVE (2) and CANCEL (3). Touching
			// stops auto-scroll. On release, ChatBottomFlagSetter is posted 2 seconds later.
			switch (motionevent.getAction()) {
			case 0:
				autoScrollEnabled = false;
				userTouching = true;
				break;
			case 1:
			case 3:
				userTouching = false;
				messageList.postDelayed(
						new ChatBottomFlagSetter(this), 2000L);
				break;
			case 2:
				autoScrollEnabled = false;
				userTouching = true;
				break;
			}
		}
		// Returning false leaves the event to the list, so normal scrolling still works.
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		connectManager = ConnectManager.getInstance();

		SdkState.getInstance().addConnectionListener((ConnectionListener) this);

		switch (chatType) {
		case CHAT_USER:
			chatKey = "user" + targetUserId;
			connectManager.subtractUserUnReadNum(targetUserId, false);
			connectManager.registerOnMessageCallBack(targetUserId, this);
			titleSecondIcon.setVisibility(View.VISIBLE);
			titleSecondIcon.setOnClickListener(this);
			titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(
					activity, "invte_Image.png"));
			UserInfoCache.requestUserInfo(handler, targetUserId,
					new ChatTitleListener(this));
			break;
		case CHAT_ROOM:
			titleSecondIcon.setVisibility(View.VISIBLE);
			titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(
					activity, "room_set_btn_image.png"));

			titleSecondIcon.setOnClickListener(this);
			// When the group is not yet in the map, the title falls back to the name saved in
			// preferences (empty if none), and the details are fetched asynchronously.
			GroupInfo groupInfo = (GroupInfo) this.connectManager
					.getGroupInfoMap().get(groupId);
			if (groupInfo != null) {
				setTitle2(groupInfo.grpName);
			} else {
				final String groupName = PreferenceUtils.getInstance(activity)
						.getString("grp_name" + groupId, "");
				setTitle2(groupName);
				showLoading();

				connectManager.selectGroupInfoById(groupId,
						new GroupInfoCallBack(this));
			}

		// CHAT_ROOM has no break and falls through to here.
		default:
			break;
		}

		// private chats do not register as group listeners
		if (chatType != ChatType.CHAT_USER) {
			chatKey = "grp" + groupId;
			connectManager.subtractGroupUnReadNum(groupId, false);
			connectManager.registerOnGroupMessageCallBack(groupId, this);
			connectManager.registerOnGroupMoveCallBack(groupId, this);

			refreshNotice();
		}
		if (chatType == ChatType.CHAT_HOTEL) {
			try {
				connectManager.setCurGroupId(this.groupId);
				connectManager.getChatManager().joinGroup(this.groupId,
						new JoinGroupCallBack(this));
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		// In hotel chat a join failure is only logged; setup continues.
		connectManager.registerMessageStatusInterface(this.chatKey, this);
		bottomLayout.getInputText().setText(
				(CharSequence) draftMap.get(this.chatKey));

		chatAdapter = new ChatAdapter(activity, bottomLayout, messages,
				chatType);

		chatAdapter.setKeys(this.unreadMsgIds);
		messageList.setAdapter(this.chatAdapter);
		messageList.setOnItemClickListener(this);
		messageList.setActionListener(this);
		messageList.setOnScrollListener(this);
		messageList.setOnTouchListener(this);

		bottomLayout.setClickListener(this);
		bottomLayout.setOptionListener(this);
		SdkState.getInstance().addGoodsListener(
				this.bottomLayout);

		unreadTip.setOnClickListener(this);
		unreadTip.setOnLongClickListener(this);
		noticeText.setOnClickListener(this);
		bottomLayout.mediaRecorder
				.setOnMediaRecorderSuccessListener(this);

		messageList.refresh();
	}
}
