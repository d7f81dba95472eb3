/*
 * Makes sure the social user's info is loaded before opening the social home. loadUser picks the
 * user id from the "userId" argument or the current SdkUser, switching the session when they
 * differ. handleUserInfo then either finishes, marks init done, starts SocialService and opens the
 * home, or shows a progress dialog and starts or reuses the static UserInfoLoadThread. That thread
 * is shared by every instance and by startInit; cancel and destroy stop it.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.activity.CrashHandler;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.StringResource;
import com.alnevio.service.SocialService;

public class InitFragment extends BaseFragment implements OnCancelListener {

	private static UserInfoLoadThread initThread;
	Runnable initTask = new InitCompleteRunnable(this);
	ProgressDialog progressDialog;
	private long userId = 0;
	SdkState userSession;

	public static void startInit(Context context, long id) {
		// A thread is reused only while it is alive and still marked running. onCancel and
		// onDestroy clear running, so a thread marked that way is replaced even if it is alive.
		if (initThread == null || !initThread.isAlive() || !initThread.running) {
			initThread = new UserInfoLoadThread(context, id);
			initThread.start();
		}
	}

	final void handleUserInfo(UserInfo userInfo) {
		if (userInfo == null || userInfo.getSdkUserId() <= 0) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
					activity.getApplicationContext()));
			progressDialog.show();
			startInitThread();
		} else {
			activity.finish();
			userSession.setInitFinished(true);
			activity.startService(new Intent(activity, SocialService.class));
			SocialManager.startSocialHome(activity);
		}

	}

	// 请求用户信息
	private void startInitThread() {
		if ((initThread == null || !initThread.isAlive() || !initThread.running)
				&& (userSession.getUserInfo() == null
						|| userSession.getUserInfo().getSdkUserId() <= 0)) {
			initThread = new UserInfoLoadThread(activity, userId, activity,
					progressDialog, initTask);
			initThread.start();
		}
		if (initThread != null) {
			initThread.setActivity(activity);
			initThread.setProgressDialog(progressDialog);
			initThread.setUserId(userId);
			initThread.setSuccessAction(initTask);
			// The thread may end before the setters above take effect. If it is already dead here,
			// initTask runs directly so the success step is not lost.
			synchronized (initThread) {
				if (!initThread.isAlive()) {
					initTask.run();
				}
			}
		}
	}

	void loadUser() {
		userSession = SdkState.getInstance();
		Bundle args = this.getArguments();
		long initUserId = 0;
		if (args != null) {
			initUserId = args.getLong("userId", 0);
		}

		SdkUser mUser = userSession.getSdkUser();
		if (mUser != null) {
			userId = mUser.getSdkUserId();
		}
		if (initUserId <= 0 && userId <= 0) {
			Toast.makeText(activity,
					StringResource.get("init_socia_data_err"),
					Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			// With argument 5 and session user 3, the old info is dropped, SocialService stops and
			// a new SdkUser 5 is set. With argument 0, session user 3 is kept; when both are 0,
			// the screen closes.
			if (initUserId > 0 && userId != initUserId) {
				userSession.setUserInfo((UserInfo) null);
				activity.stopService(new Intent(activity, SocialService.class));
				userId = initUserId;
				mUser = new SdkUser();
				mUser.setSdkUserId(userId);
				userSession.setSdkUser(mUser);
			}

			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnCancelListener(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(StringResource.get("loading"));
			handleUserInfo(userSession.getUserInfo());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadUser();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		if (initThread != null) {
			initThread.running = false;
			initThread.interrupt();
		}
		userSession.setInitFinished(true);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (initThread != null && initThread.isAlive()) {
			initThread.interrupt();
			initThread.running = false;
		}
		// Clearing the static reference makes the next startInit or startInitThread call create a
		// new thread.
		initThread = null;
	}

}
