/*
 * Lists notice messages, newest first, in a load-more list with a grey "no message" text behind
 * it. A NoticeMessageLoadThread is started when the view is created, and again on onHide if no
 * load is running. Live notices arrive through the group message callback, which is registered
 * under the logged-in user's id.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.ActionListener;
import com.alnevio.online.widget.MessageListView;
import com.alnevio.online.widget.adapter.TwoLineAdapter;

import java.util.LinkedList;

public class NoticeMessageFragment extends BaseViewFragment implements
		GroupMessageListener, ActionListener {

	TwoLineAdapter noticeAdapter;

	MessageListView refreshListView;

	/**
	 * Backing list handed to the TwoLineAdapter; onMessageReceived pushes onto its front and then
	 * notifies the adapter.
	 */
	LinkedList<Message2> noticeMessages = new LinkedList<Message2>();

	TextView emptyView;
	ConnectManager connectManager;
	private NoticeMessageLoadThread loadThread;
	/**
	 * Holds the logged-in user's id, not a room id; it is the key used both to register and to
	 * unregister the message callback.
	 */
	private long groupId;

	@Override
	protected View createContentView() {
		FrameLayout framelayout = new FrameLayout(activity);
		emptyView = new TextView(activity);
		emptyView.setText(StringResource.get("no_msg"));
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		emptyView.setTextColor(Color.GRAY);
		framelayout.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Added after emptyView in the FrameLayout, so it draws on top. Pull-to-refresh is off and
		// only load-more is on, and its actions come back to this fragment as the ActionListener.
		refreshListView = new MessageListView(activity);
		refreshListView.setLoadMoreEnabled(true);
		refreshListView.setPullRefreshEnabled(false);
		refreshListView.setActionListener(this);
		framelayout.addView(refreshListView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return framelayout;
	}

	@Override
	public void onUserStateChanged() {

	}

	@Override
	public void onMessageReceived(Message2 message) {
		// Messages of any other category are dropped; a notice goes to the front of the list so
		// the newest shows first.
		if (message.getMessageType() == MessageCategory.CHAT_NOTICE) {
			noticeMessages.addFirst(message);
			noticeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		// A new thread starts only when none exists or the previous one has finished, so this path
		// does not start a second load beside a running one.
		if (loadThread == null || !loadThread.isAlive()) {
			loadThread = new NoticeMessageLoadThread(this);
			loadThread.start();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setShowTitleBar(true);
		setShowLoading(true);
		// Set here, before the view exists, so onDestroy can unregister without a null check.
		connectManager = ConnectManager.getInstance();
		groupId = SocialManager.getLoginUserId();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		connectManager.unRegisterOnGroupMessageCallBack(groupId, this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle2(StringResource.get("notice_message"));
		noticeAdapter = new TwoLineAdapter(activity, noticeMessages);
		refreshListView.setAdapter(noticeAdapter);
		loadThread = new NoticeMessageLoadThread(this);
		loadThread.start();
		// Registration comes after the adapter exists, because onMessageReceived calls noticeAdapter
		// right away.
		connectManager.registerOnGroupMessageCallBack(groupId, this);
	}
}
