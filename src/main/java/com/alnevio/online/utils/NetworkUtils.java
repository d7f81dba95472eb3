/*
 * Reports the current connection as one of three NetworkType values by asking ConnectivityManager
 * about the active network and the mobile network.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnevio.online.type.NetworkType;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {

	private static List listeners = new ArrayList();

	/**
	 * 获取当前网络连接类型
	 */
	public static NetworkType getNetworkType(Context context) {
		NetworkType result = NetworkType.NETWORK_TYPE_NONE;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr
				.getActiveNetworkInfo();
		NetworkInfo net = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			result = NetworkType.NETWORK_TYPE_WIFI;
		}
		// The mobile check runs last, so when both are connected the result is NETWORK_TYPE_NET; a
		// connected active network without a connected mobile network gives NETWORK_TYPE_WIFI, and
		// neither gives NETWORK_TYPE_NONE.
		if (net != null && net.getState() == NetworkInfo.State.CONNECTED) {
			result = NetworkType.NETWORK_TYPE_NET;
		}

		return result;

		
	}

}
