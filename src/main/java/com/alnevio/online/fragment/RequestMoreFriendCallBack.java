/*
 * Callback for the request-more-friend action. On failure it calls showToastAndRefresh directly,
 * on the thread that delivers the callback. On success it posts RequestMoreFriendSuccessRunnable
 * to the fragment's handler.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;

/**
 * 获取更多好友信息的回调函数
 */
class RequestMoreFriendCallBack implements CallBack {

    final RequestMoreFriendFragment requestMoreFriendFragment;

    RequestMoreFriendCallBack(RequestMoreFriendFragment requestMoreFriendFragment){
        this.requestMoreFriendFragment = requestMoreFriendFragment;
    }

    @Override
    public void onFailed(String message) {
        requestMoreFriendFragment.showToastAndRefresh(message);
    }

    @Override
    public void onSuccessed() {
        requestMoreFriendFragment.handler.post(new RequestMoreFriendSuccessRunnable(this));
    }
}
