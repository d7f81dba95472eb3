/*
 * Lists system messages newest first in a MessageListView, layered over a centred gray "no
 * messages" text. Messages are fetched by SystemMessageLoader threads, started in onViewCreated
 * and again from onHide when no loader is alive. Live messages come from a ConnectManager
 * callback, registered in onViewCreated and unregistered in onDestroy, and are put at the front of
 * the shared list. Tapping a row opens TextFragment with that message's content and image.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.widget.ActionListener;
import com.alnevio.online.widget.MessageListView;
import com.alnevio.online.widget.adapter.SysMessageAdapter;

import java.util.LinkedList;

public class SystemMessageFragment extends BaseViewFragment implements
		AdapterView.OnItemClickListener, GroupMessageListener, ActionListener {
	MessageListView messageListView;
	TextView emptyView;
	SysMessageAdapter messageAdapter;
	ConnectManager connectManager;
	/**
	 * The adapter is given this same list instance. Any change to it must be followed by
	 * notifyDataSetChanged, as onMessageReceived does.
	 */
	LinkedList<Message2> messages = new LinkedList<Message2>();
	private SystemMessageLoader messageLoader;

	@Override
	protected View createContentView() {
		FrameLayout layout = new FrameLayout(activity);
		emptyView = new TextView(activity);
		emptyView.setText(StringResource.get("no_msg"));
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		emptyView.setTextColor(Color.GRAY);
		// Added before the list, so the list draws on top of it. It starts GONE.
		layout.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		messageListView = new MessageListView(activity);
		messageListView.setOnItemClickListener(this);
		// Load-more is on and pull-to-refresh is off. Both kinds of action are reported to this
		// fragment as the ActionListener.
		messageListView.setLoadMoreEnabled(true);
		messageListView.setPullRefreshEnabled(false);
		messageListView.setActionListener(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(messageListView, params);
		return layout;
	}

	@Override
	public void onUserStateChanged() {
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMessageReceived(Message2 message) {
		// Inserting at the head keeps the newest message on top.
		messages.addFirst(message);
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		// The isAlive check stops a second loader from running alongside an active one. A loader
		// that has finished, or was never created, is replaced.
		if (messageLoader == null || !messageLoader.isAlive()) {
			messageLoader = new SystemMessageLoader(this);
			messageLoader.start();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
		connectManager.unRegisterOnSystemMessageCallBack(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UmengStats.reportEvent(activity, "click_ViewSystemMessages");
		// List positions are one ahead of list indexes. Tapping position 1 reads messages.get(0).
		String content = ((Message2) messages.get(position - 1))
				.getContent();
		String image = ((Message2) messages.get(position - 1))
				.getReserved();
		Bundle args = new Bundle();
		args.putString("content", content);
		args.putString("title", StringResource.get("message_detail"));
		args.putString("image", image);
		startBaseFragment(TextFragment.class, args);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDestroy, so callbacks only reach a fragment that
		// has a view and an adapter.
		connectManager.registerOnSystemMessageCallBack(this);
		setTitle2(StringResource.get("system_message"));
		messageAdapter = new SysMessageAdapter(activity, messages);
		messageListView.setAdapter(messageAdapter);
		messageLoader = new SystemMessageLoader(this);
		messageLoader.start();
	}
}
