/*
 * Process-wide singleton holding the SDK's session state: context and activity, user and game
 * data, network type, listener lists and preference-backed flags. init reads the product and
 * project ids from app metadata, starts the map manager when map support is on, loads preferences
 * once and registers the network and download receivers. setActivity runs init the first time a
 * context becomes available. The receivers use the network type setter and the listener lists kept
 * here. release unregisters the receivers, destroys the map manager and clears session references,
 * while the singleton itself stays.
 */
package com.alnevio.online.manager;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.alnevio.SocialConfig;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.broadcast.DownloadCompleteReceiver;
import com.alnevio.online.broadcast.NetworkChangeReceiver;
import com.alnevio.online.listener.ConnectionListener;
import com.alnevio.online.listener.GoodsStatusListener;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.type.NetworkType;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.PrefsEditor;
import com.alnevio.online.utils.UserInfoCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class SdkState {
	private static SdkState						instance;
	private Activity							activity;
	private Context								context;
	private BDLocation							location;
	private CallBack							callBack, generalCallBack;
	/* 库相关配置数据 */
	private GameInfo							gameInfo;
	private String								cachedKey;
	private String								cachedDeviceId;
	private String								cachedUserToken;
	private NetworkChangeReceiver				networkReceiver;
	private DownloadCompleteReceiver			downloadReceiver;
	private UserInfo							userInfo;
	private SdkUser								sdkUser;
	/**
	 * Holds network listeners; NetworkChangeReceiver iterates it and notifies only when
	 * hasNetworkStates finds it non-empty.
	 */
	private LinkedList							networkStates;
	private String								projectId		= null;
	private String								productIdString	= null;
	/**
	 * Parsed from productIdString in init; stays 0 until then.
	 */
	private int									productId		= 0;
	private Object								mapManager;
	/**
	 * Starts as NONE and is updated by NetworkChangeReceiver after each recorded change.
	 */
	private NetworkType							networkType		= NetworkType.NETWORK_TYPE_NONE;
	private boolean								firstRun		= true;
	private boolean								lbsVisible		= true;
	/**
	 * Set by loadPrefs so init reads preferences only on its first call.
	 */
	private boolean								prefsLoaded		= false;
	/**
	 * Defaults to true in the constructor and is not stored in preferences.
	 */
	private boolean								notificationsEnabled;
	private ArrayList<ConnectionListener>		connectionListeners;
	/**
	 * 敏感词库
	 */
	private String								sensitiveWords;
	private PreferenceUtils						prefs;
	/**
	 * Iterated by DownloadCompleteReceiver after each saved Goods; addGoodsListener keeps entries
	 * unique.
	 */
	private ArrayList<GoodsStatusListener>		goodsListeners;
	private List<Activity>						activities		= new ArrayList<Activity>();
	private String								city;
	private String								gameNickName;
	private String								gameInfoJson;
	private long								hotelGroupId;
	private boolean								initFinished, cancelled, needRefresh;

	private SdkState() {
		this.networkStates = new LinkedList();
		this.notificationsEnabled = true;
		this.connectionListeners = new ArrayList();
		this.sensitiveWords = "";
		this.goodsListeners = new ArrayList();
		this.downloadReceiver = null;
	}

	/**
	 * Creates the instance on first call, taking the class lock only while it is still null; the
	 * same lock guards userInfo.
	 */
	public static SdkState getInstance() {
		if (SdkState.instance == null) {
			synchronized (SdkState.class) {
				if (SdkState.instance == null)
					SdkState.instance = new SdkState();
			}
		}
		return SdkState.instance;
	}

	public int getProductId() {
		return this.productId;
	}

	public Activity getActivity() {
		return this.activity;
	}

	public Context getContext() {
		return this.context;
	}

	public BDLocation getLocation() {
		return this.location;
	}

	public CallBack getCallBack() {
		return this.callBack;
	}

	public GameInfo getGameInfo() {
		return this.gameInfo;
	}

	public SdkUser getSdkUser() {
		return this.sdkUser;
	}

	/**
	 * Reads under the class lock, pairing with setUserInfo.
	 */
	public UserInfo getUserInfo() {
		synchronized (SdkState.class) {
			return this.userInfo;
		}
	}

	public Object getMapManager() {
		return this.mapManager;
	}

	public String getProductIdString() {
		return this.productIdString;
	}

	/**
	 * Returns the live list, so receivers see listeners added later.
	 */
	public ArrayList getGoodsListeners() {
		return this.goodsListeners;
	}

	public LinkedList getNetworkStates() {
		return this.networkStates;
	}

	/**
	 * Needs a context when prefs is null; the defaults are visible, first run, and an empty word
	 * list.
	 */
	public synchronized void loadPrefs() {
		if (this.prefs == null)
			this.prefs = PreferenceUtils.getInstance(getContext());
		this.lbsVisible = this.prefs.getBoolean("lbs_visible", true);
		this.firstRun = this.prefs.getBoolean("isFirstRun", true);
		this.sensitiveWords = this.prefs.getString("sensitive", "");
		this.prefsLoaded = true;
	}

	/**
	 * Initialises from the application context the first time an activity arrives while no context
	 * is set.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		if (activity != null && this.context == null)
			init(activity.getApplicationContext());
	}

	public void init(Context context) {
		this.context = context;
		// Metadata ids are read only while unset, so a setProjectId call before init wins.
		if (this.projectId == null) {
			this.projectId = DeviceUtils.readAppMeta(context, "PROJECT_ID");
		}
		if (this.productIdString == null) {
			this.productIdString = DeviceUtils.readAppMeta(context, "SOCIAL_PRODUCT_ID");
			// Throws NumberFormatException unless the metadata is a decimal integer, e.g. "1024"
			// gives 1024.
			this.productId = Integer.parseInt(this.productIdString);
		}
		if ((SocialConfig.SUPPORT_MAP_VIEW) && (this.mapManager == null)) {
			BMapManager manager = new BMapManager(context);
			manager.init("YOUR_BAIDU_MAP_KEY", new MapListener(this));
			this.mapManager = manager;
		}
		if (!this.prefsLoaded)
			loadPrefs();
		// Each receiver is registered once; release sets them back to null so a later init
		// registers new ones.
		if (this.networkReceiver == null) {
			this.networkReceiver = new NetworkChangeReceiver();
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(this.networkReceiver, filter);
		}
		// The API 9 gate matches the receiver's own check. The second action carries app-sent
		// broadcasts; without a download id they take the receiver's extras path.
		if (Build.VERSION.SDK_INT >= 9 && this.downloadReceiver == null) {
			this.downloadReceiver = new DownloadCompleteReceiver(context);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
			filter.addAction("android.intent.action.DOWNLOAD_COMPLETESocialSdk-Online");
			context.registerReceiver(this.downloadReceiver, filter);
		}
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * contains uses equals, so an equal listener is not added twice.
	 */
	public void addConnectionListener(ConnectionListener listener) {
		if (!this.connectionListeners.contains(listener))
			this.connectionListeners.add(listener);
	}

	public void addGoodsListener(GoodsStatusListener listener) {
		if (!this.goodsListeners.contains(listener))
			this.goodsListeners.add(listener);
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public void setSdkUser(SdkUser sdkUser) {
		this.sdkUser = sdkUser;
	}

	public void setUserInfo(UserInfo userInfo) {
		synchronized (SdkState.class) {
			this.userInfo = userInfo;
		}
	}

	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}

	public void setUserToken(String userToken) {
		this.cachedUserToken = userToken;
	}

	public void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public boolean isNotificationsEnabled() {
		return this.notificationsEnabled;
	}

	public String getProjectId() {
		return this.projectId;
	}

	/**
	 * Listeners must not add or remove connection listeners from inside the callback, since the
	 * for-each iterator would then fail.
	 */
	public void notifyConnectionListeners() {
		for (ConnectionListener listener : this.connectionListeners) {
			listener.onConnectionChanged();
		}
	}

	public void setGeneralCallBack(CallBack callBack) {
		this.generalCallBack = callBack;
	}

	public void removeConnectionListener(ConnectionListener listener) {
		this.connectionListeners.remove(listener);
	}

	public void removeGoodsListener(GoodsStatusListener listener) {
		this.goodsListeners.remove(listener);
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public boolean hasNetworkStates() {
		return (this.networkStates != null) && (!this.networkStates.isEmpty());
	}

	public String getSensitive() {
		return this.sensitiveWords;
	}

	/**
	 * Writes false to both the stored flag and the in-memory one, so later loadPrefs calls also
	 * see false.
	 */
	public synchronized void markFirstRunDone() {
		if (this.prefs == null)
			this.prefs = PreferenceUtils.getInstance(getContext());
		PrefsEditor editor = this.prefs.edit();
		editor.putBoolean("isFirstRun", false);
		editor.apply();
		this.firstRun = false;
	}

	public void setSensitive(String sensitive) {
		// Compares first, so passing the current text causes no preference write.
		if (!this.sensitiveWords.equals(sensitive)) {
			this.sensitiveWords = sensitive;
			if (this.prefs == null)
				this.prefs = PreferenceUtils.getInstance(getContext());
			PrefsEditor editor = this.prefs.edit();
			editor.putString("sensitive", sensitive);
			editor.apply();
		}
	}

	/**
	 * True until loadPrefs reads false or markFirstRunDone runs.
	 */
	public boolean isFirstRun() {
		return this.firstRun;
	}

	public String getCachedDeviceId() {
		return this.cachedDeviceId;
	}

	/**
	 * Unregisters before closing the download receiver, so no broadcast reaches a closed database
	 * helper. The context and listener lists are kept, so setActivity will not call init again;
	 * call init directly to restart.
	 */
	public void release() {
		if (this.networkReceiver != null)
			this.context.unregisterReceiver(this.networkReceiver);
		if ((Build.VERSION.SDK_INT >= 9) && (this.downloadReceiver != null)) {
			this.context.unregisterReceiver(this.downloadReceiver);
			this.downloadReceiver.close();
		}
		this.downloadReceiver = null;
		this.networkReceiver = null;
		if (SocialConfig.SUPPORT_MAP_VIEW) {
			// The instanceof check guards against the Object field holding anything else.
			if ((this.mapManager != null) && ((this.mapManager instanceof BMapManager)))
				((BMapManager) this.mapManager).destroy();
			this.mapManager = null;
		}
		this.gameInfo = null;
		this.cachedKey = null;
		this.activity = null;
		this.prefs = null;
		this.userInfo = null;
		this.sdkUser = null;
		this.generalCallBack = null;
		this.callBack = null;
	}

	public void setCachedDeviceId(String cachedDeviceId) {
		this.cachedDeviceId = cachedDeviceId;
	}

	public boolean isLbsVisible() {
		return this.lbsVisible;
	}

	/** The nearby on/off switch of the More menu, kept across starts. */
	public synchronized void setLbsVisible(boolean lbsVisible) {
		// Memory is updated before the preference write, so isLbsVisible reflects the change at
		// once.
		this.lbsVisible = lbsVisible;
		if (this.prefs == null)
			this.prefs = PreferenceUtils.getInstance(getContext());
		PrefsEditor editor = this.prefs.edit();
		editor.putBoolean("lbs_visible", lbsVisible);
		editor.apply();
	}

	/**
	 * The social SDK's activities that are open, kept by BaseActivity.
	 */
	public List<Activity> getActivities() {
		return this.activities;
	}

	/**
	 * The located city (the user's area).
	 */
	public String getCity() {
		return this.city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Drops what is cached for the current user: other users' profiles and the session token.
	 */
	public void clearData() {
		UserInfoCache.clearCaches();
		this.cachedUserToken = null;
	}

	/**
	 * Null after release, which clears cachedKey.
	 */
	public String getBuiltAccountKey() {
		return this.cachedKey;
	}

	public String getUserToken() {
		return this.cachedUserToken;
	}

	public void setGameNickName(String gameNickName) {
		this.gameNickName = gameNickName;
	}

	public String getGameInfoJson() {
		return this.gameInfoJson;
	}

	public long getHotelGroupId() {
		return this.hotelGroupId;
	}

	public void setHotelGroupId(long hotelGroupId) {
		this.hotelGroupId = hotelGroupId;
	}

	public void setInitFinished(boolean initFinished) {
		this.initFinished = initFinished;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

}
