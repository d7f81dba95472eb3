package com.zz.sdk2.social;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's log. Debug lines (log, logValue) show only in debuggable apps once init ran;
 * records and errors always.
 */
public class Logger {
	private static final String TAG = "zz_sdk";
	private static boolean debug;

	public static void init(Context context) {
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void log(String msg) {
		if (debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void logValue(int value) {
		log(String.valueOf(value));
	}

	public static void record(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void recordError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
