/*
 * ListenerTask's GROUP_MOVE case calls onGroupMoved on each page, then closePage.
 */
package com.alnevio.online.listener;

public interface GroupChatListener {

	public void closePage();

	public void onGroupMoved();

}
