/*
 * Sends SDK messages to logcat under one tag: log uses debug level and error uses error level,
 * with a throwable's stack trace.
 */
package com.alnevio.online.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {
	public static final String TAG = "SocialSdk-Online";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(Throwable e) {
		Log.d(TAG, "", e);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Throwable e) {
		Log.e(TAG, "", e);
	}
}
