/*
 * Fans one freshly fetched user info out to every callback that asked for the same user while the
 * single lookup ran, then removes that queue.
 */
package com.alnevio.online.utils;

import com.alnevio.online.domain.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;

class PendingSuccessRunnable implements Runnable {
    final UserInfoLoadListener listener;
    final UserInfo info;

    PendingSuccessRunnable(UserInfoLoadListener listener, UserInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        // Null if clearCaches ran after the lookup began; then no callback is notified.
        ArrayList callbacks = (ArrayList) UserInfoCache.pendingCallbacks.get(listener.userId);

        if (callbacks != null) {
            Iterator i = callbacks.iterator();

            while (i.hasNext()) {
                UserInfoCallback callback = (UserInfoCallback) i.next();
                callback.onSuccess(info);
            }
        }

        UserInfoCache.pendingCallbacks.remove(this.listener.userId);
    }
}
