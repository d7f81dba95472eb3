/*
 * Runs the profile upload off the calling thread. It compresses the head image only when headUrl
 * is non-empty and names an existing file. It then passes the SDK user id, the image bytes and the
 * zxin parameter map to the chat manager's updateUserInfo, with a HeadUploadCallBack that
 * continues the save.
 */
package com.alnevio.online.widget;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.StringUtils;

import java.io.File;
import java.util.Map;

class HeadUploadThread extends Thread {

	HeadUploadThread(UserInfoDialog userinfodialog, UserInfo userinfo) {
		dialog = userinfodialog;
		userInfo = userinfo;
	}

	@Override
	public void run() {
		byte bytes[] = null;
		// With no usable local file, bytes stays null and is passed to updateUserInfo as null.
		if (!StringUtils.isEmpty((CharSequence) userInfo.getHeadUrl()) && (new File(userInfo.getHeadUrl())).exists()) {
			bytes = BitmapUtils.compressToBytes(userInfo.getHeadUrl(), 250, 250, 20);
		}
		com.alnevio.correspondence.ChatManager chatmanager = ConnectManager.getInstance().getChatManager();
		long s = userInfo.getSdkUserId();
		Map stringObjectMap = userInfo.getZxinParams();
		HeadUploadCallBack headuploadCallBack = new HeadUploadCallBack(this);
		chatmanager.updateUserInfo(s, bytes, stringObjectMap, headuploadCallBack);
	}

	final UserInfoDialog dialog;
	final UserInfo userInfo;
}
