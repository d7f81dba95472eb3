/*
 * Relays SDK events such as login and registration to an optional plugin config, and runs plugin
 * setup steps in a fixed order. When no config is present, both init methods log and return
 * without running any step, and sendSDKEvent does nothing.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.social.Logger;

public class ThirdPlugin {
    /**
     * Starts from PluginConfigHolder.config and can be replaced through setConfig, which
     * SDKManager.initThirdPlugin calls only with a non-null config.
     */
    private static CONFIG config = PluginConfigHolder.config;

    public static abstract class CONFIG {
        /**
         * Does nothing by default; subclasses override it to receive events.
         */
        public void onSDKEvent(SDKEvent event, Intent data) {
        }
    }

    public enum SDKEvent {
        LOGIN,
        REGISTER;

        /**
         * Extras keys that RegisterActivity uses for the user id string and the user name.
         */
        public static final String K_USERID = "sdk.userID";
        public static final String K_USERNAME = "sdk.userName";
    }

    static void initPlugins(Context context) {
        if (config == null) {
            Logger.log("not found plugin config");
            return;
        }
        Logger.log("init 3rd...");
        prepareContextPlugin(context);
        setupAnalyticsPlugin(context);
        attachContextPlugin(context);
        setupFacebookPlugin(context);
        setupGooglePlugin(context);
        setupVkPlugin(context);
        // Context setup runs again in initActivityPlugins, with the activity as the context.
        setupContextPlugin(context);
        setupPushPlugin(context);
        setupTwitterPlugin(context);
        setupFeedbackPlugin(context);

    }

    static void initActivityPlugins(Activity activity) {
        if (config == null) {
            Logger.log("not found plugin config");
            return;
        }
        Logger.log("start 3rd...");
        prepareActivityPlugin(activity);
        attachActivityPlugin(activity);
        setupContextPlugin(activity);
        setupPaymentPlugin(activity);
        finishActivityPlugin(activity);
    }

    protected static void setConfig(CONFIG config2) {
        config = config2;
    }

    private static void setupFacebookPlugin(Context context) {
    }

    private static void setupGooglePlugin(Context context) {
    }

    private static void setupVkPlugin(Context context) {
    }

    private static void setupTwitterPlugin(Context context) {
    }

    private static void setupPaymentPlugin(Context context) {
    }

    private static void setupPushPlugin(Context context) {
    }

    private static void setupAnalyticsPlugin(Context context) {
    }

    private static void setupFeedbackPlugin(Context context) {
    }

    private static void setupContextPlugin(Context context) {
    }

    private static void prepareContextPlugin(Context context) {
    }

    private static void attachContextPlugin(Context context) {
    }

    private static void prepareActivityPlugin(Activity activity) {
    }

    private static void attachActivityPlugin(Activity activity) {
    }

    private static void finishActivityPlugin(Activity activity) {
    }

    /**
     * Exceptions from the config's handler are printed and swallowed, so a failing listener cannot
     * break the caller's flow, such as finishing a registration.
     */
    public static void sendSDKEvent(SDKEvent type, Intent data) {
        if (config != null) {
            try {
                config.onSDKEvent(type, data);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }
}
