// Stands in for the Facebook SDK's setup entry.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }

    public static void setExecutor(Executor executor) {
    }
}
