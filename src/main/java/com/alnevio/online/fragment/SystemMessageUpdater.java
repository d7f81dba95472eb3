/*
 * Posted by SystemMessageLoader, it appends the fetched page to the fragment's messages, ends the
 * pull-refresh animation and redraws the list.
 */
package com.alnevio.online.fragment;

import android.view.View;

import com.alnevio.online.domain.Message2;

import java.util.LinkedList;

class SystemMessageUpdater implements Runnable{

	SystemMessageLoader thread;
	LinkedList<Message2> page;
	/**
	 * Page length captured at construction; a page shorter than 15 is taken to mean the history is
	 * used up.
	 */
	int size;
	
	SystemMessageUpdater(SystemMessageLoader thread, LinkedList<Message2> page) {
		this.thread = thread;
		this.page = page;
		this.size = page.size();
	}
	
	/**
	 * Runs after SystemMessageLoader has fetched a page of messages, and appends it.
	 */
	public void run() {
		thread.fragment.messages.addAll(page);
		thread.fragment.hideLoading();
		// 收起下拉刷新的view
		thread.fragment.messageListView.onRefreshComplete();
		// 数据刷新
		thread.fragment.messageAdapter.notifyDataSetChanged();
		///加载少于15条消息，则不允许继续下拉刷新
		if (15 > size) {
			// A page of 9 disables pulling, a full page of 15 leaves it on, and a later empty page
			// of 0 then turns it off.
			thread.fragment.messageListView.setPullRefreshEnabled(false);
		}
		// 若数据为空，则显示
		if(thread.fragment.messages.isEmpty()) {
			// Shown only when the whole list is still empty after appending; nothing here hides it
			// again.
			thread.fragment.emptyView.setVisibility(View.VISIBLE);
		}
	}
	
}
