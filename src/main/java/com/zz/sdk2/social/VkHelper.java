package com.zz.sdk2.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * VK sign-in. Offered once the game set a VK app id; the VK SDK is not part of this build, so a
 * sign-in is never started and no VK user is signed in.
 */
public class VkHelper {
	private static VkHelper instance;

	public static synchronized VkHelper getInstance(Context context) {
		if (instance == null) {
			instance = new VkHelper();
		}
		return instance;
	}

	public static boolean isAvailable() {
		return AppSettings.getVKAppId() != null;
	}

	/** True when the VK sign-in screen was opened; its user is read in onResume. */
	public boolean startLogin() {
		Logger.log("vk: not signed in");
		return false;
	}

	public String getUserId() {
		return null;
	}

	public String getSerializedAccessToken() {
		return null;
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
