/*
 * Handles the room-rename result, and both outcomes cancel the progress dialog. A failure toasts
 * the reason passed in as is, while success toasts a confirmation, sets RESULT_OK on the host
 * activity and finishes it.
 */
package com.alnevio.online.fragment;

import android.app.Activity;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.StringResource;

class RoomNameUpdateCallback implements CallBack {

	UpdateRoomNameFragment fragment;
	
	RoomNameUpdateCallback(UpdateRoomNameFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailed(String reason) {
		fragment.progressDialog.cancel();
		fragment.showToast(reason);
	}
	@Override
	public void onSuccessed() {
		fragment.progressDialog.cancel();
		fragment.showToast(StringResource.get("update_roomname_success"));
		fragment.activity.setResult(Activity.RESULT_OK);
		fragment.activity.finish();
	}
	
}
