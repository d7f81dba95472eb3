/*
 * Receives the three stages of a user info request, through the request's handler.
 */
package com.alnevio.online.utils;

import com.alnevio.online.domain.UserInfo;

public interface UserInfoCallback {
    public abstract void onLoading();

    public abstract void onSuccess(UserInfo info);

    public abstract void onFailure();
}
