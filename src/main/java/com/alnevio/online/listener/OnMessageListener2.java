/*
 * ListenerTask's SEND_STATE case calls refreshView on the view found by chatKey.
 */
package com.alnevio.online.listener;

import java.util.List;

public interface OnMessageListener2 {

	public List getMessageList();

	public void refreshView();

}
