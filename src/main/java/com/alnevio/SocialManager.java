/*
 * Static entry point that the host app calls to sign a user in, run the background social service
 * and open the social, forum and home screens. It also fetches chat accounts, plays and deletes
 * stored voice clips, and exposes the activity lifecycle hooks. Almost all state lives in the
 * SdkState singleton: the user, the nickname, callbacks and the current activity. The one
 * exception is the showFloat flag. A user must be established through startSocialService or
 * startSocial(context, userId) before startSocial(context) can open anything. The host activity
 * should forward onCreate, onResume and onPause so SdkState always points at the visible activity.
 */
package com.alnevio;

import ZXIN.IDTYPE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alnevio.activity.CrashHandler;
import com.alnevio.activity.HomeActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkLoginIDListener;
import com.alnevio.interfaces.CallBack;
import com.alnevio.interfaces.OnSingleVoiceCallListener;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.extendlib.correspondence.BuiltConnectManager;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.InitForumFragment;
import com.alnevio.online.fragment.InitFragment;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.FeatureUtils;
import com.alnevio.online.utils.FileUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.VoicePlayer;
import com.alnevio.service.SocialService;

public class SocialManager {
	/**
	 * Floating-marker visibility flag, default true. It is only stored and returned here and does
	 * not touch SdkState.
	 */
	private static boolean showFloat = true;
	
	/**
	 * Sets up SdkState and a crash handler, then decides which user id is current. If both the
	 * passed and stored ids are zero or less, it shows a toast and returns without starting the
	 * service. A positive id that differs from the stored one (stored 42, passed 7) wipes state,
	 * stops the running service and stores a new SdkUser for 7. A matching id (42 and 42), or a
	 * non-positive id with a stored user, keeps the existing state and only starts the service.
	 */
	private static void startSocialServiceInternal(Context context, long userId,boolean isGetUserInfo){
		Logger.log("SocialManager调用startSocialService(Context context, int userId)");
		SdkState state = SdkState.getInstance();
		Context applicationContext = context.getApplicationContext();
		state.init(applicationContext);
		// Uses the application context so the handler does not hold on to a short-lived activity.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(applicationContext));
		
		SdkUser user = state.getSdkUser();
		long db_sdkUserId = user!=null ? user.getSdkUserId() : 0;
		
		if(userId<=0 && db_sdkUserId<=0){
			Toast.makeText(context, StringResource.get("init_socia_data_err"), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if(userId>0 && db_sdkUserId!=userId){
				state.setUserInfo(null);
				state.clearData();
				SdkState userState = SdkState.getInstance();
				// Stopping first means the service started below runs fresh for the new user
				// rather than continuing with the old one.
				context.stopService(new Intent(context, SocialService.class));
				SdkUser currentUser = new SdkUser();
				currentUser.setSdkUserId(userId);
				userState.setSdkUser(currentUser);
				// The startSocial path passes false here, because it opens InitFragment itself
				// right afterwards.
				if(isGetUserInfo)
				InitFragment.startInit(context, userId);
			}
			context.startService(new Intent(context, SocialService.class));
		}
	}
	
	public static void startSocialService(Context context,long userId){
		startSocialServiceInternal(context, userId, true);
	}
	
	/**
	 * A null nickName leaves any previously stored nickname unchanged.
	 */
	public static void startSocialService(Context context , long userId , String nickName){
		if(nickName!=null)SdkState.getInstance().setGameNickName(nickName);
		startSocialService(context, userId);
	}
	
	/**
	 * Long.parseLong throws NumberFormatException for null or non-numeric ids, before any state is
	 * touched.
	 */
	public static void startSocialService(Context context , String userId){
		startSocialService(context, Long.parseLong(userId));
	}
	
	public static void startSocialService(Context context , String userId , String nickName){
		startSocialService(context, Long.parseLong(userId), nickName);
	}
	
	/**
	 * 获取当前登录用户的id。若id>0，说明已经登录，若是0则是未登录
	 */
	public static long getLoginUserId() {
		Logger.log("SocialManager调用getLoginUserId()");
		SdkState state = SdkState.getInstance();
		if (state.getSdkUser() != null) {
			return state.getSdkUser().getSdkUserId();
		} else {
			return 0;
		}
	}
	
	/**
	 * 启动论坛
	 */
	public static void startForum(Context context){
		Logger.log("SocialManager调用startForum(Context context)");
		BaseFragment.startBaseFragment(context, InitForumFragment.class, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
	
	/**
	 * 启动论坛
	 */
	public static void startForum(Context context,String linkUrl){
		// Only this overload checks the forum flag; the one-argument startForum opens the forum
		// without checking it.
		if(!SocialConfig.SUPPORT_FORUM){
			throw new IllegalStateException("SocialConfig.SUPPORT_FORUM is false!!!");
		}
		Logger.log("SocialManager调用startForum(Context context)");
		Bundle data = new Bundle();
		data.putString("linkUrl", linkUrl);
		BaseFragment.startBaseFragment(context, InitForumFragment.class, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, data);
	}
	
	/**
	 * 设置Social中Pay界面中的回调接口
	 * @param callBack
	 */
	public static void setOnPayCallBack(CallBack callBack){
		Logger.log("SocialManager调用setOnPayCallBack(CallBack callBack)");
		SdkState state = SdkState.getInstance();
		state.setCallBack(callBack);
	}
	
	/**
	 * 启动Social
	 */
	public static void startSocial(Context context){
		Logger.log("SocialManager调用startSocial(Context context)");
		SdkState.getInstance().init(context.getApplicationContext());
		long userId = getLoginUserId();
		if(userId<=0){
			Toast.makeText(context, StringResource.get("init_socia_data_err"), Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle data = new Bundle();
		data.putLong("userId", userId);
		BaseFragment.startBaseFragment(context, InitFragment.class, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, data);
	}
	
	/**
	 * 启动Social
	 */
	public static void startSocial(Context context,long userId){
		startSocialServiceInternal(context, userId,false);
		if(userId<=0) userId = getLoginUserId();
		if(userId<=0) return;
		Bundle data = new Bundle();
		data.putLong("userId", userId);
		BaseFragment.startBaseFragment(context, InitFragment.class, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, data);
	}
	
	/**
	 * 启动Social
	 */
	public static void startSocial(Context context,long userId,String nickName){
		if(nickName!=null)SdkState.getInstance().setGameNickName(nickName);
		startSocial(context, userId);
	}
	
	/**
	 * 启动Social
	 */
	public static void startSocial(Context context,String userId){
		startSocial(context, Long.parseLong(userId));
	}
	
	/**
	 * 启动Social
	 */
	public static void startSocial(Context context,String userId,String nickName){
		startSocial(context, Long.parseLong(userId), nickName);
	}
	
	/**
	 * 设置交换回调接口
	 * @param callBack
	 */
	public static void setOnExChangeCallBackCallBack(CallBack callBack){
		Logger.log("SocialManager调用setOnExChangeCallBackCallBack(CallBack callBack)");
		SdkState.getInstance().setGeneralCallBack(callBack);
	}
	
	public static void destroy(Context context){
		Logger.log("SocialManager调用destroy(Context mActivity)");
		// Passes true through to DeviceUtils.exitApp, the same call BaseActivity makes when no
		// user is logged in.
		DeviceUtils.exitApp(context, true);
	}
	
	/**
	 * 是否显示浮标
	 * @param isShow
	 */
	public static void setShowFloat(boolean isShow){
		Logger.log("SocialManager调用setShowFloat(boolean isShow)"+isShow);
		showFloat = isShow;
	}
	
	public static boolean isShowFloat() {
		return showFloat;
	}
	
	public static boolean isEnabled(){
		boolean isEnabled = FeatureUtils.isEnabled();
		Logger.log("是否启用社区:"+isEnabled);
		return isEnabled;
	}
	
	public static void startSocialHome(Context context){
		startSocialHome(context, null);
	}
	
	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
	 * context such as a service or the application.
	 */
	public static void startSocialHome(Context context,Bundle data){
		Logger.log("SocialManager调用startSocialHome(Context context, Bundle data)");
		Intent intent = new Intent();
		if(data!=null){
			intent.putExtras(data);
		}
		intent.setClass(context, HomeActivity.class);
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Clears the current activity on pause so SdkState does not keep pointing at a screen in the
	 * background.
	 */
	public static void onPause(Activity activity) {
		SdkState.getInstance().setActivity(null);
	}

	public static void onResume(Activity activity) {
		SdkState.getInstance().setActivity(activity);
	}

	public static void onCreate(Activity activity) {
		SdkState.getInstance().setActivity(activity);
	}
	
	/**
	 * Builds a new ChatManager for every lookup, with debug off and the IDNA id type. Its debug
	 * log follows StoragePaths.debugEnabled as read at call time, so setDebugLog only affects
	 * later calls.
	 */
	public static void getCTalkLoginAccout(String gameID,String userName, OnGetCTalkLoginIDListener listener){
		ChatManager gmg = new ChatManager();
		gmg.setDebug(false);
		gmg.setDebugLog(StoragePaths.debugEnabled);
		gmg.setIDTYPE(IDTYPE.IDNA);
		gmg.getCTalkLoginUserInfo(gameID, userName, listener);
	}
	
	public static void getCTalkBuiltAccout(String gameId,String gameAppId,String loginUsr,String chatPwd,String userNick,OnGetCTalkInnerIDListener listener){
		ChatManager gmg = new ChatManager();
		gmg.setDebug(false);
		gmg.setDebugLog(StoragePaths.debugEnabled);
		gmg.setIDTYPE(IDTYPE.IDNA);
		// The built-account key comes from SdkState, so SdkState must have been initialised before
		// this call.
		gmg.getCTalkInnerID(gameId,gameAppId, SdkState.getInstance().getBuiltAccountKey(), loginUsr, chatPwd, userNick,listener);
	}
	
	public static void setDebugLog(boolean isDebug){
		StoragePaths.debugEnabled=isDebug;
	}
	
	public static BuiltConnectManager createConnectManager(Context context,long userId){
		return new BuiltConnectManager(userId,context);
	}
	
	/**
	 * Uses the userId argument as the recorder's current group id.
	 */
	public static MediaRecorderUtil getMediaRecorderUtil(Context context,ConnectManager connectManager,long userId){
		MediaRecorderUtil mediaUtil=new MediaRecorderUtil(context,connectManager);
		mediaUtil.setCurGroupId(userId);
		return mediaUtil;
	}
	
	public static void setGameNickName(String nickName){
		SdkState.getInstance().setGameNickName(nickName);
	}
	
	/**
	 * 播放单条语音，语音播放结束后回调
	 * @param audioID
	 * @param callBack
	 */
	public static void playSingleVoice(long audioID,OnSingleVoiceCallListener callBack){
		// The file path is the audio directory followed by the numeric id, for example audioDir +
		// "123" for id 123. deleteVoiceFile builds the same path.
		String path=StoragePaths.audioDir+audioID;
		// Stops whatever the shared player is playing, so only one clip sounds at a time.
		VoicePlayer.getInstance().stop();
		VoicePlayer.getInstance().playVoice(path, audioID, callBack);
	}
	
	public static void stopSingleVoice(){
		VoicePlayer.getInstance().stop();
	}
	
	/**
	 * 根据语音文件id删除本地语音文件
	 * @param audioId 语音文件id
	 */
	public static boolean deleteVoiceFile(long audioId) {
		return FileUtils.deleteFile(StoragePaths.audioDir + audioId) ;
	}
}
