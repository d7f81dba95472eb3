/*
 * Receives the profile upload result. On failure it posts the progress-dialog dismissal through
 * the fragment and shows a failure toast. On success it stores the user info in SdkState and in
 * the cache keyed by SDK user id. It then starts a LocationSaveThread, kept in the dialog's
 * uploadTask field, as the next step of the save.
 */
package com.alnevio.online.widget;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UserInfoCache;

class HeadUploadCallBack implements CallBack {

	HeadUploadCallBack(HeadUploadThread headuploadthread) {
		uploadThread = headuploadthread;
	}

	@Override
	public void onFailed(String errorMessage) {
		uploadThread.dialog.fragment.post(new DismissDialogRunnable(this));
		uploadThread.dialog.fragment.showToast(StringResource.get("sava_userinfo_failed"));
	}

	@Override
	public void onSuccessed() {
		SdkState.getInstance().setUserInfo(uploadThread.userInfo);
		UserInfoCache.getUserInfos().put(uploadThread.userInfo.getSdkUserId(), uploadThread.userInfo);
		uploadThread.dialog.uploadTask = new LocationSaveThread(uploadThread.dialog, uploadThread.userInfo);
		uploadThread.dialog.uploadTask.start();
	}

	final HeadUploadThread uploadThread;
}
