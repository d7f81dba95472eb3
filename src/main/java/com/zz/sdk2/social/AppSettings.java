package com.zz.sdk2.social;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * The ids the game sets through SDKManager, and the SDK's own preferences. A product, project or
 * server id that was not set comes from the manifest's meta-data of the same name
 * (PRODUCT_ID, PROJECT_ID, SERVER_ID).
 */
public class AppSettings {
	private static final String PREFS = "com.zz.sdk2";
	private static String appKey, productId, projectId, serverId, facebookAppId, vkAppId;
	private static boolean registerFeedback;

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String getProductId(Context ctx) {
		return productId != null ? productId : getMetaData(ctx, "PRODUCT_ID");
	}

	public static void setProductId(String id) {
		productId = id;
	}

	public static String getProjectId(Context ctx) {
		return projectId != null ? projectId : getMetaData(ctx, "PROJECT_ID");
	}

	public static void setProjectId(String id) {
		projectId = id;
	}

	public static String getServerId(Context ctx) {
		return serverId != null ? serverId : getMetaData(ctx, "SERVER_ID");
	}

	public static void setServerId(String id) {
		serverId = id;
	}

	public static String getFacebookAppId() {
		return facebookAppId;
	}

	public static void setFacebookAppId(String id) {
		facebookAppId = id;
	}

	public static String getVKAppId() {
		return vkAppId;
	}

	public static void setVKAppId(String id) {
		vkAppId = id;
	}

	/** True: a new account goes on to the feedback screen (phone and e-mail). */
	public static boolean isRegisterFeedback() {
		return registerFeedback;
	}

	public static void setRegisterFeedback(boolean sendToFeedback) {
		registerFeedback = sendToFeedback;
	}

	static String getMetaData(Context ctx, String name) {
		try {
			Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = meta != null ? meta.get(name) : null;
			return value != null ? String.valueOf(value) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * False while calls of slot idx come sooner than min[idx] ms after the last one that passed;
	 * a passing call is stamped in last[idx]. A clock set back lets the call pass.
	 */
	public static boolean checkInterval(long[] last, long[] min, int idx) {
		long now = SystemClock.uptimeMillis();
		if (now >= last[idx] && now - last[idx] < min[idx]) {
			return false;
		}
		last[idx] = now;
		return true;
	}

	public static void putString(Context ctx, String key, String value) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context ctx, String key, String def) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void clearCache(Context ctx, String key) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
