/*
 * Keeps the game's Google Play pay settings in one static field: the setter replaces it, and the
 * getter returns null until a config is set.
 */
package com.zz.sdk2.social;

import com.zz.sdk2.SDKManager;

/**
 * The game's Google Play pay settings.
 */
public class PayConfigStore {
	private static SDKManager.IPayConfGooglePlay googlePlay;

	public static void setGooglePlayConfig(SDKManager.IPayConfGooglePlay config) {
		googlePlay = config;
	}

	public static SDKManager.IPayConfGooglePlay getGooglePlayConfig() {
		return googlePlay;
	}
}
