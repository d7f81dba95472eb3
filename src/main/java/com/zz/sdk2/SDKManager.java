/*
 * Acts as the public entry point of the SDK. Static methods pass app settings, server lists,
 * payment options, plugin configs and Facebook sharing calls on to the social and plugin classes,
 * and a singleton instance starts the login, payment, feedback and FAQ screens. The singleton
 * keeps the Context from its first creation and a new SDKConfig, and creating it initializes the
 * logger. Login and payment results reach the caller through IBaseListener.onResult as an Intent
 * that uses the key and state constants declared there.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zz.sdk2.social.ServerConfig;
import com.zz.sdk2.listener.FBShareListener;

public class SDKManager {
    private static SDKManager instance;
    private Context context;
    private SDKConfig config;

    /**
     * K_STATE carries one of the V_STATE values: 0 for success, -1 for cancel, -2 for failure, 1
     * for pending, and Integer.MIN_VALUE for invalid.
     */
    public interface IBaseListener {
        public static final String K_FACEBOOK_ID = "fbId";
        public static final String K_GP_ACCESS_ACCOUNT = "gpAccessAccount";
        public static final String K_GP_ACCESS_TOKEN_SERIALIZE = "gpAccessTokenSerialize";
        public static final String K_RESULT_CODE = "code";
        public static final String K_STATE = "state";
        public static final String K_VK_ACCESS_TOKEN_SERIALIZE = "vkAccessTokenSerialize";
        public static final String K_VK_ID = "vkId";
        public static final int V_STATE_CANCEL = -1;
        public static final int V_STATE_FAILED = -2;
        public static final int V_STATE_INVALID = Integer.MIN_VALUE;
        public static final int V_STATE_PENDING = 1;
        public static final int V_STATE_SUCCESS = 0;

        void onResult(Intent intent);
    }

    private interface IPayConfig {
        String getAppKey();

        boolean isValid();
    }

    public interface IPayConfGooglePlay extends IPayConfig {
    }

    private SDKManager(Context context2) {
        this.context = context2;
        this.config = new SDKConfig();
        initLibrary(context2);
    }

    private void initLibrary(Context context2) {
        com.zz.sdk2.social.Logger.init(context2);
    }

    public static String getAppKey(Context context2) {
        return com.zz.sdk2.social.AppSettings.getAppKey();
    }

    /**
     * Only the first call's context is stored; later calls return the same instance whatever
     * context they pass. The check runs under the class lock, so two threads cannot create two
     * instances.
     */
    public static synchronized SDKManager getInstance(Context context2) {
        SDKManager sDKManager;
        synchronized (SDKManager.class) {
            if (instance == null) {
                instance = new SDKManager(context2);
            }
            sDKManager = instance;
        }
        return sDKManager;
    }

    public static String getProductId(Context context2) {
        return com.zz.sdk2.social.AppSettings.getProductId(context2);
    }

    public static String getProjectId(Context context2) {
        return com.zz.sdk2.social.AppSettings.getProjectId(context2);
    }

    public static String getServerId(Context context2) {
        return com.zz.sdk2.social.AppSettings.getServerId(context2);
    }

    public static int getVersionCode() {
        return 52;
    }

    public static String getVersionDesc() {
        return "Ver:52-0.5.2-20160805,facebook{}";
    }

    /**
     * Params are replaced only when non-null; init runs either way with whatever params
     * FeedBackPlugin already holds.
     */
    public static void initFeedBackPlugin(Context activity, FeedBackPlugin.PARAMS params) {
        if (params != null) {
            FeedBackPlugin.setParams(params);
        }
        FeedBackPlugin.init(activity);
    }

    public static void initThirdPlugin(Activity activity) {
        initThirdPlugin(activity, null);
    }

    /**
     * The logger is initialized first with the activity. A null config keeps the one ThirdPlugin
     * already has, and context-level setup runs before activity-level setup.
     */
    public static void initThirdPlugin(Activity activity, ThirdPlugin.CONFIG config2) {
        com.zz.sdk2.social.Logger.init(activity);
        if (config2 != null) {
            ThirdPlugin.setConfig(config2);
        }
        ThirdPlugin.initPlugins(activity);
        ThirdPlugin.initActivityPlugins(activity);
    }

    public static void onFBActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        com.zz.sdk2.social.FacebookHelper.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void openFBShareLink(Activity activity, String contentTitle, String contentDescription, String contentUrl, String imageUrl, FBShareListener listener) {
        // The helper takes its arguments in a different order: url, title, image url, then
        // description.
        com.zz.sdk2.social.FacebookHelper.getInstance(activity).shareLink(activity, contentUrl, contentTitle, imageUrl, contentDescription, listener);
    }

    public static void openFBSharePhoto(Activity activity, Bitmap photo, FBShareListener listener) {
        com.zz.sdk2.social.FacebookHelper.getInstance(activity).sharePhoto(activity, photo, listener);
    }

    public static void openFBShareVideo(Activity activity, Uri video, FBShareListener listener) {
        com.zz.sdk2.social.FacebookHelper.getInstance(activity).shareVideo(activity, video, listener);
    }

    public static void setAppKey(String appKey) {
        com.zz.sdk2.social.AppSettings.setAppKey(appKey);
    }

    public static void setFacebookAppId(String id) {
        com.zz.sdk2.social.AppSettings.setFacebookAppId(id);
    }

    public static void setPayConfigGooglePlay(IPayConfGooglePlay config2) {
        com.zz.sdk2.social.PayConfigStore.setGooglePlayConfig(config2);
    }

    public static void setPayGoogleOnly(boolean googleOnly) {
        com.zz.sdk2.social.PayOptions.setGoogleOnly(googleOnly);
    }

    public static void setProductId(String productId) {
        com.zz.sdk2.social.AppSettings.setProductId(productId);
    }

    public static void setProjectId(String projectId) {
        com.zz.sdk2.social.AppSettings.setProjectId(projectId);
    }

    public static void setRegisterFeedback(boolean sendToFeedback) {
        com.zz.sdk2.social.AppSettings.setRegisterFeedback(sendToFeedback);
    }

    public static boolean setServer(String[] urls) {
        return ServerConfig.setServers(urls);
    }

    public static void setServerId(String serverId) {
        com.zz.sdk2.social.AppSettings.setServerId(serverId);
    }

    public static void setVKAppId(String id) {
        com.zz.sdk2.social.AppSettings.setVKAppId(id);
    }

    /**
     * Returns the SDKConfig created with this instance, so settings made on it last as long as the
     * singleton.
     */
    public SDKConfig getConfig() {
        return this.config;
    }

    public void startConversation(Activity activity) {
        FeedBackPlugin.onstartConversation(activity);
    }

    public void startFAQ(Activity activity) {
        FeedBackPlugin.onStartFAQ(activity);
    }

    /**
     * Both flags default to false; LoginActivity.start2 takes needPermit before autoLogin.
     */
    public void startLogin(IBaseListener listener) {
        LoginActivity.start2(this.context, listener, false, false);
    }

    public void startLogin(IBaseListener listener, boolean autoLogin) {
        LoginActivity.start2(this.context, listener, false, autoLogin);
    }

    /**
     * Arguments arrive as autoLogin then needPermit and are swapped into start2's needPermit,
     * autoLogin order.
     */
    public void startLogin(IBaseListener listener, boolean autoLogin, boolean needPermit) {
        LoginActivity.start2(this.context, listener, needPermit, autoLogin);
    }

    /**
     * Launches the recharge screen with the stored context, passing the product fields and flags
     * unchanged.
     */
    public void startPay(IBaseListener listener, String productId, String productName, String productDesc, String price, String forbiddenFlag, boolean groundType) {
        RechargeActivity.start(this.context, listener, productId, productName, productDesc, price, forbiddenFlag, groundType);
    }
}
