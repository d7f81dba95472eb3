/*
 * Delivers a cached user info to a callback through the handler; the map is read when the runnable
 * runs, so a clearCaches in between yields onSuccess(null).
 */
package com.alnevio.online.utils;

import com.alnevio.online.domain.UserInfo;

final class CachedSuccessRunnable implements Runnable {
    final UserInfoCallback callback;
    final long userId;

    CachedSuccessRunnable(UserInfoCallback callback, long userId) {
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public void run() {
        this.callback.onSuccess((UserInfo) UserInfoCache.userInfos.get(userId));
    }
}
