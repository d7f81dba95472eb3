// Stands in for the Helpshift SDK's set-up; there is no help desk here, so nothing is installed.
package com.helpshift;

import android.app.Application;

import java.util.Map;

public final class Core {

    public static void init(All provider) {
    }

    public static void install(Application application, String apiKey, String domainName, String appId, Map<String, Object> config) {
    }
}
