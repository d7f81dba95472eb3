/*
 * Of these two methods, ListenerTask's NEWS case calls only onMessageReceived, passing the task's
 * message.
 */
package com.alnevio.online.listener;

import com.alnevio.online.domain.Message2;

public interface GroupMessageListener {

	public void onMessageReceived(Message2 message);

	public void onUserStateChanged();

}
