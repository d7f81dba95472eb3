/*
 * Second step of the profile save, run on its own thread. It reads the current location from the
 * dialog's user manager and, when there is one, saves its longitude, latitude and city for the
 * user.
 */
package com.alnevio.online.widget;

import com.baidu.location.BDLocation;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.FeatureUtils;

class LocationSaveThread extends Thread {

	public LocationSaveThread(UserInfoDialog userinfodialog, UserInfo userinfo) {
		dialog = userinfodialog;
		userInfo = userinfo;
	}

	@Override
	public void run() {
		BDLocation bdlocation = dialog.userManager.getLocation();
		if (bdlocation != null)
			FeatureUtils.saveLocation(bdlocation.getLongitude(), bdlocation.getLatitude(), bdlocation.getCity(), userInfo);
		// This is posted even when no location was available, so the dialog still finishes in that
		// case.
		dialog.fragment.post(new SaveSuccessRunnable(this));
	}

	final UserInfoDialog dialog;
	private UserInfo userInfo;
}
