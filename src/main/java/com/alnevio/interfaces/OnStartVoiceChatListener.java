/*
 * Hands over a MediaRecorderUtil when voice chat starts, or an error text when it fails.
 */
package com.alnevio.interfaces;

import com.alnevio.online.utils.MediaRecorderUtil;

public interface OnStartVoiceChatListener {

	public void onSucceed(MediaRecorderUtil recorderUtil);

	public void onFailed(String errorMessage);

}
