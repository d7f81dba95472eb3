/*
 * ListenerTask's CHAT_LIST case calls this on a copy of the registered listeners.
 */
package com.alnevio.online.listener;

public interface GroupListChangeListener {

	public void onGroupListChanged();

}
