/*
 * Watches connectivity broadcasts and, when the kind of connection settles into a new state,
 * stores the current NetworkType in SdkState and calls SdkState's network listeners. Static flags
 * keep the last state across receiver instances, so repeated broadcasts for the same state change
 * nothing. Any transitional Wi-Fi or mobile state makes the broadcast be ignored until a stable
 * one arrives.
 */
package com.alnevio.online.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.NetworkListener;
import com.alnevio.online.type.NetworkType;
import com.alnevio.online.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private static List		listeners			= new ArrayList();
	/**
	 * Static and mutually exclusive after each change: each branch below sets exactly one of the
	 * three to true.
	 */
	static boolean			wifiConnected		= false;
	static String			lastSsid			= "";
	static boolean			mobileConnected		= false;
	static boolean			noNetwork			= false;

	/**
	 * A listener that throws ends the loop, so later listeners miss this change, but the exception
	 * is printed and does not leave onReceive.
	 */
	private void notifyNetworkChanged(NetworkType networkType) {
		try {
			for (Iterator it = SdkState.getInstance().getNetworkStates().iterator(); it.hasNext();) {
				NetworkListener listener = (NetworkListener) it.next();
				listener.onNetworkChanged(networkType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("SocialSdk-Online", "MSG: NetworkChangeReceiver -- " + intent.getAction());
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = null;
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile defaults to DISCONNECTED when the device has no mobile network info, but missing
		// Wi-Fi info leaves wifiState null and the whole broadcast is skipped.
		NetworkInfo.State mobileState = NetworkInfo.State.DISCONNECTED;
		if (wifiInfo != null)
			wifiState = wifiInfo.getState();
		if (mobileInfo != null)
			mobileState = mobileInfo.getState();
		if ((wifiState != null) && (mobileState != null)
				&& (NetworkInfo.State.CONNECTING != wifiState)
				&& (NetworkInfo.State.SUSPENDED != wifiState)
				&& (NetworkInfo.State.DISCONNECTING != wifiState)
				&& (NetworkInfo.State.CONNECTING != mobileState)
				&& (NetworkInfo.State.SUSPENDED != mobileState)
				&& (NetworkInfo.State.DISCONNECTING != mobileState)) {
			boolean changed = false;
			// Mobile-only case: Wi-Fi not connected and mobile connected, taken once until another
			// state is recorded.
			if ((wifiState != null) && (mobileState != null)
					&& (NetworkInfo.State.CONNECTED != wifiState)
					&& (NetworkInfo.State.CONNECTED == mobileState)
					&& (!mobileConnected)) {
				Log.d("SocialSdk-Online", "手机网络连接成功");
				wifiConnected = false;
				mobileConnected = true;
				noNetwork = false;
				changed = true;
			} else if ((wifiState != null) && (mobileState != null)
					&& (NetworkInfo.State.CONNECTED != wifiState)
					&& (NetworkInfo.State.CONNECTED != mobileState)
					&& (!noNetwork)) {
				// Neither network is connected; the noNetwork flag stops this branch from
				// repeating.
				Log.d("SocialSdk-Online", "无任何网络");
				changed = true;
				wifiConnected = false;
				mobileConnected = false;
				noNetwork = true;
			} else if ((((wifiState != null)
					&& (NetworkInfo.State.CONNECTED == wifiState) && (!wifiConnected)) || ((wifiConnected) && (wifiManager != null)
					&& (wifiManager.getConnectionInfo() != null)
					&& (wifiManager.getConnectionInfo().getSSID() != null) && (!wifiManager.getConnectionInfo().getSSID().equals(lastSsid))))) {
				// Wi-Fi counts as new when it has just connected, or when it is already connected
				// but the SSID differs from the last one, e.g. moving between access points.
				Log.d("SocialSdk-Online", "无线网络连接成功");
				changed = true;
				wifiConnected = true;
				mobileConnected = false;
				noNetwork = false;
				lastSsid = wifiManager.getConnectionInfo().getSSID();
				if (!SdkState.getInstance().hasNetworkStates());
			}
			if (changed) {
				Log.d("SocialSdk-Online", "网络状态发生变化");
				// The stored type comes from NetworkUtils rather than from these flags.
				NetworkType netType = NetworkUtils.getNetworkType(context);
				Log.d("SocialSdk-Online", "设置网络:" + netType);
				SdkState.getInstance().setNetworkType(netType);
				if (SdkState.getInstance().hasNetworkStates())
					notifyNetworkChanged(netType);
			}
		}
	}
}
