/*
 * Process-wide Facebook bridge: init must run first, with the host activity, to start the Facebook
 * SDK and create the CallbackManager that login buttons and share dialogs register with. The host
 * forwards onActivityResult here so those callbacks fire. Login outcomes reach the StatusCallback
 * stored by init, and share outcomes reach a per-call FBShareListener through ShareCallback.
 * autoLogin reuses a still-valid Facebook access token, and detachActivity clears the held
 * activity so later login dispatches are skipped.
 */
package com.zz.sdk2.social;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.zz.sdk2.BaseActivity;
import com.zz.sdk2.R;
import com.zz.sdk2.listener.FBShareListener;

import java.util.Arrays;

public class FacebookHelper {	
	
	/**
	 * Lazily created by getInstance; the context passed there is not kept.
	 */
	static FacebookHelper instance = null;
	
	Activity activity;
	Handler handler;
	
	String token;
	
    private StatusCallback listener;
    
	private FacebookHelper(Context context) {		
	}
	
	public synchronized static FacebookHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FacebookHelper(context);
		}
		return instance;
	}

	
	/**
	 * Does nothing when no Facebook app id is configured, which leaves callbackManager unset. The
	 * SDK executor is replaced only below Honeycomb.
	 */
	private void initSdk(Activity activity, Bundle bundle) {
		String appid = AppSettings.getFacebookAppId();
		if (!isAvailable() || (appid == null)) {
			return;
		}

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			FacebookSdk.setExecutor(BaseActivity.THREAD_POOL_EXECUTOR);
		}

		FacebookSdk.sdkInitialize(activity);
		callbackManager = CallbackManager.Factory.create();
	}
	
	public static boolean isAvailable() {
		String appid = AppSettings.getFacebookAppId();
		return (appid != null);
	}
	
	private void prepareLogin() {
	}
	
	/**
	 * Reports success only while the activity is alive, a token is held and a listener is set;
	 * otherwise the event is dropped silently.
	 */
	final void dispatchLoginSuccess() {
		if ((activity != null) && !activity.isFinishing() && (token != null) && (listener != null)) {
			listener.onLoginSuccess();
		}
	}

	private CallbackManager callbackManager;

	public void bindLoginButton(int buttonId) {
		bindLoginButton(null, buttonId);
	}
	
	/**
	 * Must receive the host activity's results so that login and share callbacks registered on
	 * callbackManager are delivered. Any exception, including one before init, is only logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * The listener hears back only when a dialog is shown; if canShow is false, nothing is
	 * displayed and no callback follows.
	 */
	public void sharePhoto(Activity activity, Bitmap bm, FBShareListener listener) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new ShareCallback(this, listener));

		if (ShareDialog.canShow(SharePhotoContent.class)) {
			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(bm)
					.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();
			shareDialog.show(content);
		}
	}

	public void shareVideo(Activity activity, Uri localUri, FBShareListener listener) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new ShareCallback(this, listener));
		if (ShareDialog.canShow(ShareVideoContent.class)) {
			ShareVideo video = new ShareVideo.Builder()
					.setLocalUrl(localUri)
					.build();

			ShareVideoContent linkContent = new ShareVideoContent.Builder()
					.setVideo(video)
					.build();
			shareDialog.show(linkContent);
		}
	}

	// 初始化
	public void init(Activity activity, Bundle savedInstanceState, StatusCallback listener) {
		this.activity = activity;
		this.listener = listener;
		this.handler = new Handler();

		try {
			// Failures while starting the SDK are logged and swallowed, so init itself never
			// throws; the activity, listener and Handler are stored beforehand either way.
			initSdk(activity, savedInstanceState);
			prepareLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
	}
	
	public void onStart() {
	}
	public void onStop() {		
	}	
	public void onSaveInstanceState(Bundle outState) {
	}
	   

	public boolean isSilentLogin() {
		return false;
	}

	public void shareLink(Activity activity, String link, String caption, String picture, String description, FBShareListener listener) {
		ShareDialog shareDialog = new ShareDialog(activity);

		shareDialog.registerCallback(callbackManager, new ShareCallback(this, listener));

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(caption)
					.setContentDescription(description)
					.setContentUrl(Uri.parse(link))
					.setImageUrl(Uri.parse(picture))
					.build();
			shareDialog.show(linkContent);
		}
	}


//	是否需要显示登录按钮
	public boolean isLoginRequired() {
		return false;
	}

//	自动登录时返回ProgressDialog，否则返回null
	public Dialog autoLogin() {
		Dialog loginDialog = null;
		
//		facebook已有有效的登录凭证时，启动自动登录
		AccessToken token = AccessToken.getCurrentAccessToken();
		// Auto login starts only for an existing, unexpired Facebook token that carries a user id.
		// The dialog is cancelable, and a cancel goes to LoginProgressCancelListener.
		if ((token != null) && !token.isExpired() && (token.getUserId() != null)) {
			ProgressDialog pd = ProgressDialog.show(activity, "", 
					activity.getString(R.string.com_zzsdk2_login_msg_wait_autologin, 2), true, true, new LoginProgressCancelListener(this));
			loginDialog = pd;
			// run() is called directly, so the runnable executes on the calling thread before the
			// dialog is returned.
			new AutoLoginRunnable(this, pd).run();
		}
		
		return loginDialog;
	}
	
	public void logout() {
		// Clears the Facebook SDK's current token, so a following autoLogin finds nothing to
		// reuse.
		AccessToken.setCurrentAccessToken(null);

		if (listener != null) {
			listener.onLogout();
		}
	}
	

	public String getCachedToken() {
		try {
			return (token != null) ? token : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getAccessToken() {
		return (accessToken != null) ? accessToken.getToken() : null;
	}
	
	public String getUserName() {
		Profile profile = Profile.getCurrentProfile();
		return (profile != null) ? profile.getName() : null;
	}
	
	public void bindLoginButton(Dialog dialog, int buttonId) {
		if (isAvailable()) {
			// With a null dialog the button is looked up in the init activity; a view that is not
			// a LoginButton is ignored.
			View view = (dialog == null) ? activity.findViewById(buttonId) : dialog.findViewById(buttonId);
			if (view instanceof LoginButton) {
				LoginButton loginButton = (LoginButton)view;
				loginButton.registerCallback(callbackManager, new LoginButtonCallback(this));
				loginButton.setReadPermissions(Arrays.asList("user_status"));
			}
		}
	}
	
	public void detachActivity() {
		this.activity = null;
	}

	AccessToken accessToken;
	public interface StatusCallback {
		void onLoginSuccess();
		void onLogout();
	}

}
