// Stands in for the iFlytek speech SDK's set-up.
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
