/*
 * Receives the chat manager's reply for one user id and hands it to the queued callbacks by
 * posting a runnable on the handler from the first request. Success refreshes both the memory
 * cache and the local SQLite store; failure reads the SQLite copy instead, without putting it into
 * memory.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.os.Handler;

import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.database.UserInfoSqLiteHelper;
import com.alnevio.online.domain.UserInfo;

/**
 * 自定义SelectUserInfoCallBackListener
 */
final class UserInfoLoadListener implements OnSelectUserInfoCallBackListener {

    final Handler handler;
    final long userId;

    UserInfoLoadListener(Handler handler, long userId) {
        this.handler = handler;
        this.userId = userId;
    }

    @Override
    public void onFailed(String message) {
        Context context = SdkState.getInstance().getContext();

        // Stays null when no context is set, which makes every queued callback fail.
        UserInfo storedInfo = null;

        // fall back to the locally stored user info
        if (context != null) {
            UserInfoSqLiteHelper helper = new UserInfoSqLiteHelper(context);
            storedInfo = helper.selectUserInfo(this.userId);
            helper.close();
        }

        this.handler.post(new PendingResultRunnable(this, storedInfo));
    }

    @Override
    public void onSuccessed(ZXIN.UserInfo[] userInfos) {

        if (null == userInfos || userInfos.length == 0) {
            this.handler.post(new PendingFailureRunnable(this));
        } else {
            final UserInfo info = new UserInfo();
            // Only the first record is used, since the request asked for a single id.
            info.parseZxin(userInfos[0]);
            // This timestamp drives the age check in UserInfoCache.requestUserInfoWithCache.
            info.setUpdateTime(System.currentTimeMillis());
            UserInfoCache.userInfos.put(this.userId, info);

            final Context context = SdkState.getInstance().getContext();

            if (context != null) {
                UserInfoSqLiteHelper helper = new UserInfoSqLiteHelper(context);
                helper.saveUserInfo(info);
                helper.close();
            }

            this.handler.post(new PendingSuccessRunnable(this, info));
        }
    }

}
