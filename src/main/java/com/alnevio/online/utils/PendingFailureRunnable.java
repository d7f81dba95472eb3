/*
 * Runs on the handler when the lookup returns no records: fails every callback queued for the
 * listener's user, then drops the queue so the next request starts a fresh lookup.
 */
package com.alnevio.online.utils;

import java.util.ArrayList;
import java.util.Iterator;

class PendingFailureRunnable implements Runnable {
    final UserInfoLoadListener listener;

    PendingFailureRunnable(UserInfoLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList callbacks = (ArrayList) UserInfoCache.pendingCallbacks.get(this.listener.userId);

        // Null when clearCaches emptied the pending map before the reply arrived.
        if (callbacks != null) {
            Iterator i = callbacks.iterator();

            while (i.hasNext()) {
                UserInfoCallback callback = (UserInfoCallback) i.next();
                callback.onFailure();
            }
        }

        UserInfoCache.pendingCallbacks.remove(listener.userId);
    }
}
