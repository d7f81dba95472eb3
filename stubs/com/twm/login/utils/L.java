// Stands in for the TWM GameCash SDK's log helper.
package com.twm.login.utils;

import android.util.Log;

public final class L {

    public static void i(String msg) {
        Log.i("TWM", msg);
    }

    public static void e(String msg) {
        Log.e("TWM", msg);
    }
}
