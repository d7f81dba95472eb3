package com.alnevio.online.fragment;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;

import java.util.LinkedList;

/**
 * 系统消息的加载
 * 
 *
 */
class SystemMessageLoader extends Thread {

	SystemMessageFragment fragment;
	
	SystemMessageLoader(SystemMessageFragment fragment) {
		this.fragment = fragment;
		fragment.threadInQueue(this);
	}

	@Override
	public void run() {
		// A time of 0 fetches from the start. Otherwise the last loaded message's time is the
		// cursor, and the new results are appended.
		long time = 0;
		if (! fragment.messages.isEmpty() &&  fragment.messages.getFirst() != null) {
			Message2 last = (Message2) fragment.messages.getLast();
			time = last.getTime(); 
		}
		LinkedList<Message2> list = fragment.connectManager.getMessageListByMessageType(MessageCategory.SYS, time);
		// The updater adds the page on the UI thread, where the adapter reads the list. The page
		// size, not the total, lets it decide whether more pages may exist.
		fragment.post(new SystemMessageUpdater(this, list));
	};

}
