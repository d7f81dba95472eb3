/*
 * Base activity for the SDK's screens. It refuses to run without a logged-in SdkUser, and
 * otherwise joins the activity list shared in SdkState and listens to the ConnectManager singleton
 * for relogin and connecting events. onDestroy reverses both registrations. The static finish
 * helpers walk that shared list. They match SocialActivity entries by comparing their className
 * with the given class's name, finish them and remove them from the list. A relogin event shows a
 * confirmation dialog whose button finishes every tracked activity.
 */
package com.alnevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.alnevio.interfaces.OnReLoginListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.DialogController;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UmengStats;

import java.util.Iterator;
import java.util.List;

/**
 * Activity的基类
 * 
 */
public class BaseActivity extends FragmentActivity implements OnReLoginListener, DialogController {
	
	ConnectManager connectManager;
	Toast toast;

	/**
	 * Created during construction, so posted work runs on the main thread.
	 */
	protected Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// SdkState is initialised before super.onCreate so the login check below sees loaded
		// state.
		SdkState.getInstance().init(this.getApplicationContext());
		
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar);
		// Subclasses must call setContentView only after this, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		SdkState state = SdkState.getInstance();
		// Without a logged-in user the activity is never registered and finishes, so
		// connectManager stays null and onDestroy skips unregistering.
		boolean isReLogin = state.getSdkUser()==null || state.getSdkUser().getSdkUserId()<=0;
		if(isReLogin){
			Logger.log("未正常启动...");
			DeviceUtils.exitApp(this , true);
			finish();
			return;
		} else {
			addActivity(this);
			connectManager = ConnectManager.getInstance();
			if(connectManager == null){
				// The activity is already in the shared list at this point; removeActivity in
				// onDestroy takes it out again.
				finish();
			} else {
				connectManager.registerOnReLoginListener(this);
				connectManager.registerOnConnectingListener(this);
				UmengStats.setupUmeng(this);
			}
		}
	}
	
	/**
	 * Cancels the previous toast so that a new message replaces it instead of queuing behind it.
	 */
	public void showMessage(final CharSequence msg,final int duration){
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				if(toast!=null){
					toast.cancel();
				}
				toast = Toast.makeText(BaseActivity.this, msg, duration);
				toast.show();
			}
		});
	}
	
	private boolean destroyed = false;
	
	/** 是否已进入onDestroy */
	public boolean hasDestroyed(){
		return destroyed;
	}
	
	@Override
	protected void onDestroy() {
		
		// Set before anything else, so code running during teardown already sees hasDestroyed() as
		// true.
		destroyed = true;
		
		super.onDestroy();
		BitmapCacheManager.getInstance().clearCache();
		removeActivity(this);
		if(connectManager!=null){
			connectManager.unRegisterOnReLoginListener(this);
			connectManager.unRegisterOnConnectingListener(this);
		}
		if(toast!=null){
			toast.cancel();
		}
		if(reLoginDialog!=null && reLoginDialog.isShowing()){
			reLoginDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengStats.pause(this);
	} 
	
	@Override
	public void dismissLoadingDialog(){
		if(!isFinishing() && reLoginDialog!=null && reLoginDialog.isShowing()){
			reLoginDialog.dismiss();
		}
	}
	
	/**
	 * Created on the first relogin event and then reused, so repeated events show the same dialog
	 * instead of stacking new ones.
	 */
	private AlertDialog reLoginDialog;
	// 提示用户重新登录的对话框
	@Override
	public void onReLogin(){
		 if (!isFinishing()){
		        if(reLoginDialog == null){
		            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		                builder.setMessage(StringResource.get("relogin"));
		                builder.setPositiveButton(StringResource.get("confirm"), new OnClickListener() {
		                    public void onClick(DialogInterface dialog,int which) {
		                        dialog.dismiss();
		                        // The reference is cleared because the activities are about to
		                        // finish, and a later event should build a fresh dialog.
		                        reLoginDialog = null;
		                        finishAllActivities();
		                    }
		                });
		               
		                reLoginDialog = builder.create();
		            }


		        reLoginDialog.show();
		        }
		    }
	/**
	 * Finishes every live entry and removes every entry, null ones included, so the shared list is
	 * empty afterwards.
	 */
	public static void finishAllActivities(){
		List<Activity> activities = SdkState.getInstance().getActivities();
		Iterator<Activity> it = activities.iterator(); 
		while (it.hasNext()) {
			Activity actItem = it.next(); 
			if(actItem!=null && !actItem.isFinishing()){
				actItem.finish();
			}
			it.remove();
		}
	}
	/**
	 * Synchronized on the class, and the contains check keeps an activity from being listed twice.
	 */
	protected synchronized static void addActivity(Activity activity){
		if(activity!=null && !SdkState.getInstance().getActivities().contains(activity)){
			SdkState.getInstance().getActivities().add(activity);
		}
	}
	
	protected synchronized static void removeActivity(Activity activity){
		if(activity!=null && SdkState.getInstance().getActivities().contains(activity)){
			SdkState.getInstance().getActivities().remove(activity);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-initialises SdkState and marks this activity as current each time it returns to the
		// foreground.
		SdkState.getInstance().init(this.getApplicationContext());
		SdkState.getInstance().setActivity(this);
		UmengStats.resume(this);
	}
	
	@Override
	public void finish(){
		super.finish();
		// Hides the soft keyboard after the activity is finished.
		DeviceUtils.hideKeyboard(this);
	}
	
	/**
	 * Finishes live SocialActivity entries whose className equals clazz.getName(), except for
	 * ignore. It also removes entries that are already finishing. With ignore A and entries A, B
	 * and C of the same class, B and C are finished and removed while A stays.
	 */
	public static void finishOtherActivitiesOfClass(Activity ignore,Class<?> clazz){
		List<Activity> activities = SdkState.getInstance().getActivities();
		Iterator<Activity> it = activities.iterator(); 
		while (it.hasNext()) {
			Activity actItem = it.next(); 
			if(actItem != ignore){
				if(actItem!=null && !actItem.isFinishing()){
					if((actItem instanceof SocialActivity) && ((SocialActivity)actItem).className.equals(clazz.getName())){
						actItem.finish();
						it.remove();
					}
				} else if(actItem!=null && actItem.isFinishing()){
					it.remove();
				}
			}
		}
	}
	
	
	/**
	 * Same as finishOtherActivitiesOfClass, but with no exception and without pruning entries that
	 * are already finishing.
	 */
	public static void finishActivitiesOfClass(Class<?> clazz){
		List<Activity> activities = SdkState.getInstance().getActivities();
		Iterator<Activity> it = activities.iterator(); 
		while (it.hasNext()) {
			Activity actItem = it.next(); 
			if(actItem!=null && !actItem.isFinishing()){
				if((actItem instanceof SocialActivity) && ((SocialActivity)actItem).className.equals(clazz.getName())){
					actItem.finish();
					it.remove();
				}
			}
		}
	}
	
	public static void finishMatchingActivities(Class<?> clazz){
		finishActivitiesOfClass(clazz);
	}
	
	/**
	 * Finishes live SocialActivity entries of any other class name. BaseActivity entries that are
	 * not SocialActivity are left running and stay in the list.
	 */
	public static void finishActivitiesNotOfClass(Class<?> clazz){
		List<Activity> activities = SdkState.getInstance().getActivities();
		Iterator<Activity> it = activities.iterator(); 
		while (it.hasNext()) {
			Activity actItem = it.next(); 
			if(actItem!=null && !actItem.isFinishing() && (actItem instanceof SocialActivity) 
					&& !((SocialActivity)actItem).className.equals(clazz.getName())){
				actItem.finish();
				it.remove();
			}
		}
	}
}
