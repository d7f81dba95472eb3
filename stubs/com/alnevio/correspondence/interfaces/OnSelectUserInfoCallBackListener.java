// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

import ZXIN.UserInfo;

public interface OnSelectUserInfoCallBackListener {
    void onSuccessed(UserInfo[] users);

    void onFailed(String reason);
}
