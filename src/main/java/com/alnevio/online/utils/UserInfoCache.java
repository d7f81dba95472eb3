/*
 * Serves user info from an in-memory map and merges concurrent lookups for the same user. A
 * request serves a fresh memory entry directly; otherwise it posts onLoading and either joins the
 * user's pending callback list or, as the first request, creates the list and asks the chat
 * manager once. UserInfoLoadListener later posts a Pending runnable on the first request's
 * handler, which notifies the whole list and removes it.
 */
package com.alnevio.online.utils;

import android.os.Handler;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class UserInfoCache {

    /**
     * Keyed by boxed Long user id; filled by UserInfoLoadListener on each successful fetch.
     */
    static Map userInfos = new HashMap();
    /**
     * User id to the list of callbacks waiting on a lookup; a key is added together with the
     * selectUserInfo call and removed when its result is delivered.
     */
    static Map pendingCallbacks = new HashMap();
    private static Map chatCache = new HashMap();
    private static Map messageCache = new HashMap();

    public static Map getUserInfos() {
        return userInfos;
    }

    public static void clearCaches() {
        userInfos.clear();
        // Dropping pending lists means replies to lookups already in flight notify nobody.
        pendingCallbacks.clear();
        chatCache.clear();
        messageCache.clear();
    }

    public static synchronized void requestUserInfo(final Handler handler,
                                                    long userId, UserInfoCallback callback) {
        requestUserInfoWithCache(handler, userId, callback, false);
    }

    /**
     * 请求用户数据缓存
     */
    public static synchronized void requestUserInfoWithCache(
            final Handler handler, final long userId, final UserInfoCallback callback, boolean forceRefresh) {
        ChatManager chatManager = ConnectManager.getInstance().getChatManager();

        if (null == chatManager) {
            handler.post(new CallbackFailureRunnable(callback));
            return;
        }

        // Empty branch: forced or uncached requests fall through to a network lookup.
        if (forceRefresh || !userInfos.containsKey(userId)) {
        } else {
            UserInfo cachedInfo = (UserInfo) userInfos.get(userId);
            if (cachedInfo != null) {
                // Example: updateTime 1,000,000 and now 1,200,000 gives 200,000 ms, so the cached
                // entry is served; at 1,400,000 it is refetched.
                long elapsed = System.currentTimeMillis() - cachedInfo.getUpdateTime();

                // cached entries are reused for five minutes
                if (elapsed < 300000) {
                    handler.post(new CachedSuccessRunnable(callback, userId));

                    return;
                }
            }
        }

        handler.post(new LoadingRunnable(callback));

        // Only the first request for a user calls selectUserInfo; later callbacks receive its
        // result through the first caller's handler.
        if (pendingCallbacks.containsKey(userId)) {
            ArrayList callbacks = (ArrayList) pendingCallbacks.get(userId);
            callbacks.add(callback);
        } else {
            ArrayList callbacks = new ArrayList();
            callbacks.add(callback);
            pendingCallbacks.put(userId, callbacks);
            chatManager.selectUserInfo(new long[]{userId}, new UserInfoLoadListener(handler, userId));
        }
    }

}
