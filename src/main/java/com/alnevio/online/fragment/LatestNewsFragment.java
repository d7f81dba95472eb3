/*
 * Shows the most recent message from each sender in a list, opening that sender's profile when a
 * row is tapped. After the view is created the fragment registers with ConnectManager for dynamic
 * messages, unregistering in onDestroy, and starts a LatestNewsLoadThread; onHide starts another
 * when none is running. Incoming messages are merged by sender, so each sender has at most one row
 * from this path.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.ActionListener;
import com.alnevio.online.widget.MessageListView;
import com.alnevio.online.widget.adapter.GoodsListAdapter;

import java.util.LinkedList;

public class LatestNewsFragment extends BaseViewFragment implements
		AdapterView.OnItemClickListener, GroupMessageListener, ActionListener {

	MessageListView newsListView;

	/**
	 * Backs newsAdapter directly, so every change must be followed by notifyDataSetChanged.
	 */
	LinkedList<Message2> newsList = new LinkedList<Message2>();

	GoodsListAdapter newsAdapter;

	ConnectManager connectManager;

	private Thread loadThread;

	@Override
	protected View createContentView() {

		newsListView = new MessageListView(activity);
		newsListView.setPullRefreshEnabled(false);
		newsListView.setLoadMoreEnabled(false);
		newsListView.setOnItemClickListener(this);

		return newsListView;
	}

	@Override
	public void onUserStateChanged() {
		newsAdapter.notifyDataSetChanged();
	}

	/**
	 * A sender already listed keeps its row and position and only gets the new time; an unknown
	 * sender is prepended, so new senders appear at the top.
	 */
	@Override
	public void onMessageReceived(Message2 msg) {
		if (newsList.size() != 0) {
			boolean isAdd = true;
			for (Message2 news : newsList) {
				if (news.getFromUserId() == msg.getFromUserId()) {
					news.setTime(msg.getTime());
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				newsList.add(0, msg);
			}
		} else {
			newsList.add(0, msg);
		}
		newsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		if (loadThread == null || loadThread.isAlive() == false) {
			loadThread = new LatestNewsLoadThread(this);
			loadThread.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(true);
		setShowLoading(true);
		connectManager = ConnectManager.getInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		connectManager.unRegisterOnDynamicMessageCallBack(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows are indexed one behind the list position, so position 1 opens newsList's first
		// entry.
		if (newsList == null || newsList.size() <= 0) {
			return;
		}

		Bundle args = new Bundle();
		args.putLong(
				FriendFragment.friendUserIdKey,
				newsList.get(position-1).getFromUserId());
		args.putInt("source", SourceType.NEWSTATE.getCode());

		startBaseFragment(UserInfoFragment.class, args);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setShowTitleBar(true);

		newsAdapter = new GoodsListAdapter(activity, newsList);
		newsListView.setAdapter(newsAdapter);
		newsListView.setActionListener(this);

		connectManager.registerOnDynamicMessageCallBack(this);
		setTitle2(StringResource.get("latestnews"));
		showLoading();
		// The callback is registered before this load starts, so messages arriving during the load
		// are not missed.
		new LatestNewsLoadThread(this).start();
	}

}
