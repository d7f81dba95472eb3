/*
 * Wraps Umeng analytics calls so that each one runs only when SocialConfig.SUPPORT_UMENG is set;
 * otherwise every method does nothing. Page start and end calls are also skipped for an empty
 * name.
 */
package com.alnevio.online.utils;

import android.content.Context;

import com.alnevio.SocialConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 社交sdk执行的各种数据统计
 */
public class UmengStats {
	/**
	 * 设置友盟
	 */
	public static void setupUmeng(Context ctx) {
		if (SocialConfig.SUPPORT_UMENG) {
			// With automatic activity duration tracking off, page timing is left to startPage and
			// endPage.
			MobclickAgent.openActivityDurationTrack(false);
			MobclickAgent.setDebugMode(false);
			MobclickAgent.updateOnlineConfig(ctx);
		}
	}
	
	/**
	 * 恢复上报
	 */
	public static void resume(Context ctx) {
		if (SocialConfig.SUPPORT_UMENG) {
			MobclickAgent.onResume(ctx);
		}
	}
	
	/**
	 * 暂停上报
	 */
	public static void pause(Context ctx) {
		if (SocialConfig.SUPPORT_UMENG) {
			MobclickAgent.onPause(ctx);
		}
	}
	
	/**
	 * 自定义事件
	 */
	public static void reportEvent(Context ctx, String event) {
		if (SocialConfig.SUPPORT_UMENG) {
			MobclickAgent.onEvent(ctx, event);
		}
	}
	
	public static void startPage(String activityName) {
		// Pass the same name to endPage so that Umeng can match the two calls.
		if (SocialConfig.SUPPORT_UMENG && !StringUtils.isEmpty(activityName)) {
			MobclickAgent.onPageStart(activityName);
		}
	}
	
	public static void endPage(String activityName) {
		if (SocialConfig.SUPPORT_UMENG && !StringUtils.isEmpty(activityName)) {
			MobclickAgent.onPageEnd(activityName);
		}
	}

	/**
	 * 上报错误
	 */
	public static void reportError(Context ctx, String error) {
		if (SocialConfig.SUPPORT_UMENG) {
			MobclickAgent.onError(ctx, error);
		}
	}
}
