/*
 * Map SDK listener created by SdkState.init; both callbacks ignore their error codes.
 */
package com.alnevio.online.manager;

import com.baidu.mapapi.MKGeneralListener;

class MapListener implements MKGeneralListener {
	final SdkState	outer;

	MapListener(SdkState state) {
		this.outer = state;
	}

	public void onGetNetworkState(int iError) {
	}

	public void onGetPermissionState(int iError) {
	}
}
