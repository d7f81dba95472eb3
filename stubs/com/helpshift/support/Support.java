// Stands in for the Helpshift SDK's support screens; there is no help desk here, so they open nothing.
package com.helpshift.support;

import android.app.Activity;

public final class Support {

    public enum EnableContactUs { ALWAYS }

    public static void showFAQs(Activity activity) {
    }

    public static void showConversation(Activity activity) {
    }
}
