/*
 * Static helpers that read device and app state from Android system services and the manifest, and
 * size thread pools from the CPU count. The screen-size lookups return 0 when no activity is
 * given, so currentWidth and currentHeight yield 0 until SdkState holds an activity. exitApp tears
 * down the SDK's shared singletons and caches in one pass.
 */
package com.alnevio.online.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alnevio.activity.BaseActivity;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.fragment.ChatFragment;
import com.alnevio.online.type.Language;
import com.alnevio.service.SocialService;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息实用类
 */
public class DeviceUtils {

	/**
	 * 默认线程数
	 */
	public static final int DEFAULT_THREAD_COUNT = defaultThreadCount();

	/**
	 * 取得屏幕宽
	 */
	public static int activityWidth(Activity activity) {
		// A null activity gives 0 instead of throwing, so callers can ask before any activity
		// exists.
		return activity != null ? activity.getWindowManager().getDefaultDisplay()
				.getWidth() : 0;
	}
	
	/**
	 * 取得屏幕高
	 */
	public static int activityHeight(Activity activity) {
		return activity != null ? activity.getWindowManager().getDefaultDisplay()
				.getHeight() : 0;
	}
	
	/**
	 * 取得侦测语言
	 */
	public static Language detectLanguage(Language defaultLang) {
		// Falls back to defaultLang when fromLocale yields null for the current default locale.
		Language language = Language.fromLocale(Locale.getDefault());

		return language != null ? language : defaultLang;
	}
	
	/**
	 * Caps the CPU-based count at 8; threadCountLimit holds the formula.
	 */
	public static int defaultThreadCount() {
		int n = threadCountLimit(8);
		return n;
	}

	/**
	 * Takes twice the processor count plus one and returns the smaller of that and limit: 2 cores
	 * give 5, and with 4 cores the 9 is cut to a limit of 8.
	 */
	public static int threadCountLimit(int limit) {
		int n = Runtime.getRuntime().availableProcessors() * 2 + 1;
		if (n <= limit) {
			return n;
		}
		return limit;
	}
	
	/**
	 * 设备型号
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获取设备的厂商信息
	 */
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	

	/**
	 * 读取Service的meta-data字段
	 */
	public static synchronized String readServiceMeta(Service context, String name) {
		String title = null;
		try {
			// The component is built from the service's runtime class, so the meta-data read
			// belongs to the concrete service subclass.
			ComponentName cn = new ComponentName(context, context.getClass());
			ServiceInfo info = context.getPackageManager()
					.getServiceInfo(cn, PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				// Concatenating with an empty string turns any value into text; a key that is
				// absent gives the text "null" rather than null.
				title = info.metaData.get(name) + "";
			}

		} catch (Exception e) {
			Log.d("SocialSdk-Online", "read " + name + " error!");
			e.printStackTrace();
		}

		// Null when the lookup throws or the service has no meta-data bundle.
		return title;
	}
	
	/**
	 * 获取设备唯一ID
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		// 获取设备信息对象
		if (null != context) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// 获取设备号（唯一标识）
			if (null != telephonyManager) {
				// The value read here may be null or empty, and the blank checks below cover both
				// cases.
				deviceId = telephonyManager.getDeviceId();
			}
		}

		// 假如无法获取手机设备号，则获取手机系统默认硬件id
		if (StringUtils.isBlank(deviceId)) {
			deviceId = Build.ID;
		}
		// 如果手机id还为空，则手机id为系统随机id
		if (StringUtils.isBlank(deviceId)) {
			// A random UUID string has 36 characters; its first 30 are kept.
			deviceId = UUID.randomUUID().toString().substring(0, 30);
		}
		return deviceId;
	}

	/**
	 * 读取应用的meta-data字段
	 */
	public static synchronized String readAppMeta(Context context, String name) {
		// Returned unchanged when the lookup throws or the app has no meta-data bundle.
		String title = "unknow";
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				title = info.metaData.get(name) + "";
			}

		} catch (Exception e) {
			Log.d("SocialSdk-Online", "read " + name + " error!");
			e.printStackTrace();
		}

		return title;
	}
	
	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager mgr = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			// Without a focused view there is no window token to hide the keyboard from, so
			// nothing is done.
			if (view != null) {
				mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出键盘
	 */
	public static void showKeyboard(Activity activity, EditText et) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 打开一个链接地址
	 */
	public static void openUrl(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://"+ url));
		ctx.startActivity(intent);
	}
	
	/**
	 * 退出应用
	 * 
	 * @param stopService 是否退出服务
	 */
	public static void exitApp(Context ctx, boolean stopService) {
		// Closes every activity first, then optionally stops the background service, then releases
		// the shared player, caches, resources and filters so a later start begins from empty
		// state.
		BaseActivity.finishAllActivities();
		if (stopService && ctx != null) {
			ctx.stopService(new Intent(ctx, SocialService.class));
		}
		
		/*
		 * 释放声音播放资源
		 */
		VoicePlayer.getInstance().release();
		
		/*
		 * 清理所有的用户信息缓存
		 */
		UserInfoCache.clearCaches();
		
		/*
		 * 关闭后台队列
		 */
		BitmapCacheManager.getInstance().shutdownLoader();

		/*
		 * 清理图片缓存
		 */
		BitmapCacheManager.getInstance().clearCache();
		
		/*
		 * 注销资源文件占用
		 */
		StringResource.release();
		/*
		 * 清空屏蔽词
		 */
		SensitiveWordFilter.getInstance().clear();
		
		/*
		 *  清理用户信息缓存
		 */
		UserInfoCache.clearCaches();
		
		/*
		 *  释放图片组件
		 */
		AsyncImageHelper.release();
		/*
		 * 释放网络接口组件
		 */
		SdkState.getInstance().release();
		
		// Unsent chat drafts held in the static map are discarded as well.
		ChatFragment.draftMap.clear();
	}

	/**
	 * 当前SD卡存在并且可读写
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 判断程序是否在前台运行
	 */
	public static boolean isAppInForeground(Context ctx) {
		if (ctx == null) {
			return false;
		}
		
		String packageName = ctx.getPackageName();
		ActivityManager wm = (ActivityManager) ctx
				.getSystemService(Activity.ACTIVITY_SERVICE);
		// Only the most recent task is fetched; the app counts as in the foreground when that
		// task's top activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasks = wm.getRunningTasks(1);

		if (tasks != null && tasks.size() > 0) {
			return packageName.equals(tasks.get(0).topActivity.getPackageName());
		}

		return false;
	}
	
	/**
	 * 当前宽度
	 */
	public static int currentWidth(){
		// Uses the activity SdkState currently holds, so the result is 0 when it holds none.
		return DeviceUtils.activityWidth(SdkState.getInstance().getActivity());
	}
	
	/**
	 * 当前高度
	 */
	public static int currentHeight(){
		return DeviceUtils.activityHeight(SdkState.getInstance().getActivity());
	}
}
