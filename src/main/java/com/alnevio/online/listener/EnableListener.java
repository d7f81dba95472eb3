/*
 * Friend-list callback; ListenerTask passes true only when its id is 1.
 */
package com.alnevio.online.listener;

public interface EnableListener {

	public void onFriendListChanged(boolean isSuccess);

}
