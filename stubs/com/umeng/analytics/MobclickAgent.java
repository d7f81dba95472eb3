// Stands in for the Umeng analytics SDK: its calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    public static void openActivityDurationTrack(boolean on) {
    }

    public static void setDebugMode(boolean on) {
    }

    /**
     * Umeng fetches its online parameters here; this stub fetches none.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onError(Context context, String error) {
    }
}
