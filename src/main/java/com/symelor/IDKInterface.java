/*
 * Bridges Unity game events to a registered SdkHandler and runs startup and cheat-tool checks for
 * the current Unity activity. setSdkHandler must come before onCreate, which throws otherwise.
 * onCreate then points the mono runtime at an app data folder, broadcasts an app-started action
 * and caches the ActivityManager. checkCheater fetches a list of process names on a background
 * thread; on a match against running processes it shows a toast and finishes the activity. The
 * event methods forward to the handler and need it set.
 */
package com.symelor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class IDKInterface {

	public interface SdkHandler {
		public void onRoleCreated(int userId, String account, int pf);
		public void onLogin(int userId, int role_id, int role_level);
		public void onChargeCompleted(int m);
		public void onGuideCompleted();
	}
	
	private static SdkHandler handler = null;
	
	public static void setSdkHandler(SdkHandler sdkHandler) {
		handler = sdkHandler;
	}
	
	public static void onCreate() {
	    Log.i("IDK", "oncreate");

	    if (handler == null) {
	        throw new IllegalStateException();
        }

		Context context = UnityPlayer.currentActivity.getApplicationContext();
        String path;
        File paht = null;
        paht = context.getExternalFilesDir(null);
        // The external files dir can be null when shared storage is unavailable, so internal
        // storage is the fallback; the trailing slash is kept in both cases.
        if (paht == null || !paht.exists()) {
            path = context.getFilesDir().getAbsolutePath() + "/";
        }
        else {
            path = paht.getAbsolutePath() + "/";
        }
        DynamicMono jni = new DynamicMono();
        // Hands the chosen folder path to the mono_set_data_path function of libmono.so through
        // DynamicMono's call.
        jni.call("libmono.so", "mono_set_data_path", path);

		Intent sendIntent = new Intent("com.secneo.plugin.action.APP_STARTED");
		UnityPlayer.currentActivity.sendBroadcast(sendIntent);

		// Cached for checkHackersByProgressName, so onCreate must run before checkCheater.
		activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private static ActivityManager activityManager;

	/** Where the list of cheat tools' process names is served, one a line; a run may point it elsewhere. */
	public static String hackersUrl = "https://cdn.example/android_hackers";

	/**
	 * Downloads the name list with a one-second connect timeout into a set, then returns true on
	 * the first running process whose name is in it. Any download or read failure returns false,
	 * so an unreachable list never flags a cheat.
	 */
	public static boolean checkHackersByProgressName()
	{
		boolean rv = false;
		Set<String> hackers = new HashSet<String>();
		BufferedReader respBuf = null;
		try {
			URL url = new URL(hackersUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout((int)TimeUnit.SECONDS.toMillis(1));
			conn.connect();
			respBuf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			do {
				String line = respBuf.readLine();
				if (line == null) {
					break;
				}
				hackers.add(line);
			} while(true);
		}
		catch (Exception e)
		{
			return rv;
		}
		finally {
			if(respBuf != null) {
				try {
					respBuf.close();
				} catch (Throwable t) {
				}
			}
		}
		List<ActivityManager.RunningAppProcessInfo> runningTasks = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo amTask : runningTasks)
		{
			if(hackers.contains(amTask.processName)) {
				rv = true;
				break;
			}
		}
		return rv;
	}

	/**
	 * Runs the blocking network check off the calling thread; on detection the sleep before
	 * finishing also happens on this worker thread, not the UI thread.
	 */
	public static void checkCheater() {
		new Thread(new Runnable() {
			public void run() {
				if (checkHackersByProgressName()) {
					onHackDetected();
				}
			}
		}).start();
	}

	private static void onHackDetected() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, "Hacker Detected, exiting...", Toast.LENGTH_LONG).show();
			}
		});
		try {
			// Waits three seconds so the long toast is visible before the activity finishes.
			Thread.sleep(3000L);
		}
		catch (Exception e)
		{
			// skip
		}
		UnityPlayer.currentActivity.finish();
	}
	
	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}
	
	public static void onRegister(int roleId, String roleName, int serverId) {
		handler.onRoleCreated(roleId, roleName, serverId);
	}
	
	public static void onLogin(int roleId, int level, int serverId) {
		handler.onLogin(roleId, roleId, level);
	}
	
	public static void onLevelup(int roleId, int level) {
	}
	
	public static void onCharge(int roleId, int level, int cost) {
		handler.onChargeCompleted(cost);
	}
	
	public static void onGetItem(int roleId, int itemId, String itemName) {
	}

	public static void onGuideCompleted() {
		handler.onGuideCompleted();
	}

	/**
	 * On each call asks the system to kill background processes of every installed non-system app
	 * except this one; any exception, such as a missing permission, is swallowed.
	 */
	public static void onResume() {
		try{
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = UnityPlayer.currentActivity.getPackageManager();
		//get a list of installed apps.
		packages = pm.getInstalledApplications(0);
		
		final String packageName = UnityPlayer.currentActivity.getPackageName();
		ActivityManager mActivityManager = (ActivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

		for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit value 1, so the masked result equals 1 exactly for system apps,
            // which are skipped along with this app itself.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if(packageInfo.packageName.equals(packageName)) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }}catch(Exception e){}
	}

}
