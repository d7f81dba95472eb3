/*
 * Runs one notification picked by what against listener collections held by ConnectManager. Most
 * branches loop over a copy of the collection, so a listener may add or remove itself during its
 * callback without breaking the loop. GROUP_MOVE instead removes its entry from the map.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.CallBack;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.listener.DialogController;
import com.alnevio.online.listener.EnableListener;
import com.alnevio.online.listener.GroupChatListener;
import com.alnevio.online.listener.GroupListChangeListener;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.listener.OnMessageListener2;
import com.alnevio.online.manager.SdkState;

import java.util.ArrayList;

/**
 * Tells one kind of ConnectManager listener, on the main thread, of a change: the connection,
 * a message's send state, a group left, the conversation list or the friend list.
 */
class ListenerTask implements Runnable
{
	/**
	 * Any value that no case matches, FRIEND_LIST (4) included, falls to the default branch and
	 * reaches the friend-list listeners.
	 */
	static final int CONNECTION = 0, SEND_STATE = 1, GROUP_MOVE = 2, CHAT_LIST = 3, FRIEND_LIST = 4, NEWS = 5;
	final ConnectManager manager;
	final int what;
	/** The group of GROUP_MOVE; 1 or 0 (succeeded or not) for FRIEND_LIST; 1 (system) or 0 (news) for NEWS. */
	final long id;
	final Message2 message;
	final CallBack callBack;
	/**
	 * Only SEND_STATE and NEWS read message, only SEND_STATE reads callBack, and GROUP_MOVE, NEWS
	 * and the default branch read id.
	 */
	ListenerTask(ConnectManager manager, int what, long id, Message2 message, CallBack callBack)
	{
		this.manager = manager;
		this.what = what;
		this.id = id;
		this.message = message;
		this.callBack = callBack;
	}

	@Override
	public void run()
	{
		switch (what)
		{
		case CONNECTION:
			for (DialogController listener : new ArrayList<DialogController>(manager.connectingListeners))
				listener.dismissLoadingDialog();
			SdkState.getInstance().notifyConnectionListeners();
			break;
		case SEND_STATE:
			if (callBack != null)
				callBack.onCall();
			// The status view is found by chatKey(message), so SEND_STATE needs a message;
			// callBack runs before refreshView.
			OnMessageListener2 status = manager.messageStatusMap.get(ConnectManager.chatKey(message));
			if (status != null)
				status.refreshView();
			break;
		case GROUP_MOVE:
			// Using remove rather than get means each group's pages are told once and the entry is
			// gone afterwards; a second task for that id finds null and does nothing.
			ArrayList<GroupChatListener> pages = manager.groupMoveCallBackMap.remove(id);
			if (pages != null)
				for (GroupChatListener listener : pages)
				{
					listener.onGroupMoved();
					listener.closePage();
				}
			break;
		case CHAT_LIST:
			for (GroupListChangeListener listener : new ArrayList<GroupListChangeListener>(manager.chatListChangeListeners))
				listener.onGroupListChanged();
			break;
		case NEWS:
			// An id of 1 picks systemMessageCallBacks; any other value, such as 0, picks
			// dynamicMessageCallBacks.
			for (GroupMessageListener listener : new ArrayList<GroupMessageListener>(id == 1 ? manager.systemMessageCallBacks : manager.dynamicMessageCallBacks))
				listener.onMessageReceived(message);
			break;
		// isSuccess is id == 1, so id 1 gives true and id 0 or any other value gives false.
		default:
			for (EnableListener listener : new ArrayList<EnableListener>(manager.friendListChangeListeners))
				listener.onFriendListChanged(id == 1);
		}
	}
}
