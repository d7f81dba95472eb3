/*
 * Receives chat messages: text ones with type, sender, content and time, and voice ones that also
 * carry a recognised text, a file path and a duration.
 */
package com.alnevio.interfaces;

import com.alnevio.online.type.MsgType;

public interface OnMessageListener {

	public void processMessage(MsgType type, long userId, String userName, String msg, long time);

	public void processVoiceMessage(MsgType type, long userId, String userName, String text, long time,
			String voicePath, long duration);

}
