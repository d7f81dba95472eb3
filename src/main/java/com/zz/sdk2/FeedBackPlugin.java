/*
 * Holds static settings for the Helpshift support SDK, installs it on the application context when
 * init runs, and offers calls that open the FAQ and conversation screens. setParams has to come
 * before init, because without params init only logs and the SDK is not installed.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.zz.sdk2.social.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈插件
 * 
 */
public class FeedBackPlugin {

    private static PARAMS params;

	static void init(Context context) {
		if (params == null) {
			Logger.log("not found FeedBackPlugin config");
			
		} else {
			installHelpshift(context);
		}
	}

    /**
     * Initialises Core with All, then installs with the params values and a config that always
     * enables contact-us, uses the default fallback language, shows in-app notifications and does
     * not require an email.
     */
    private static void installHelpshift(Context context) {

        String domainName = params == null? null : params.getAppKey();
        String appTag = params == null? null : params.getTearm();
        String appID = params == null? null : params.getAppID();

		Core.init(All.getInstance());
		Map<String, Object> config = new HashMap();
		config.put("enableContactUs", Support.EnableContactUs.ALWAYS);
		config.put("enableDefaultFallbackLanguage", true);
		config.put("enableInAppNotification", true);
		config.put("requireEmail", false);
		Core.install((Application) context.getApplicationContext(),
				domainName, appTag,appID, config);
		Logger.log("Helpshift4.5.0");
	}
	public static void onStartFAQ(Activity context){
		Support.showFAQs(context);
	};
	public static void onstartConversation(Activity context){
		Support.showConversation(context);
	};

    public static void setParams(PARAMS params) {
        FeedBackPlugin.params = params;
    }

    /**
     * Supplied by the host app; getAppKey, getTearm and getAppID fill the second, third and fourth
     * arguments of Core.install in that order.
     */
    public static abstract class PARAMS {

        public abstract  String getAppKey();

        public abstract  String getAppID();

        public abstract  String getTearm();

    }

}
