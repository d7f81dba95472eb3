package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnGetGroupInfoFromGameListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.Logger;

/**
 * Keeps the hall group of the social SDK's user as the lobby's group.
 */
class HallGroupListener implements OnGetGroupInfoFromGameListener {

	@Override
	public void onGetGrpFromGameSuccessed(long gid) {
		SdkState.getInstance().setHotelGroupId(gid);
	}

	@Override
	public void onGetGrpFromGameFailed(String msg) {
		Logger.log("lobby group not found: " + msg);
	}
}
