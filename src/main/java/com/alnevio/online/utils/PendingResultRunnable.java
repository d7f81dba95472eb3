/*
 * Drains the pending queue after a failed network lookup, using the locally stored record the
 * listener passed in: each callback gets success if a record was found, otherwise failure.
 */
package com.alnevio.online.utils;

import com.alnevio.online.domain.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;

class PendingResultRunnable implements Runnable {
    final UserInfoLoadListener listener;
    final UserInfo info;

    PendingResultRunnable(UserInfoLoadListener listener, UserInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        final ArrayList callbacks = (ArrayList) UserInfoCache.pendingCallbacks.get(this.listener.userId);

        if (callbacks != null) {
            Iterator i = callbacks.iterator();

            while (i.hasNext()) {
                UserInfoCallback callback = (UserInfoCallback) i.next();

                if (this.info == null)
                    callback.onFailure();
                else
                    callback.onSuccess(this.info);
            }
        }

        // Removing the queue last lets a later request for this user start a new lookup instead of
        // joining a finished one.
        UserInfoCache.pendingCallbacks.remove(this.listener.userId);
    }
}
