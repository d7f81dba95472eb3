/*
 * Runs after a successful request-more-friend. It cancels the progress dialog if it is showing,
 * finishes the current activity, then asks BaseActivity to finish the activities matching
 * GroupDetailsFragments.
 */
package com.alnevio.online.fragment;

import com.alnevio.activity.BaseActivity;

/**
 * 获取更多成功请求的线程
 */
class RequestMoreFriendSuccessRunnable implements Runnable {

    final RequestMoreFriendCallBack callback;

    RequestMoreFriendSuccessRunnable(RequestMoreFriendCallBack callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.requestMoreFriendFragment.progressDialog.isShowing()) {
            callback.requestMoreFriendFragment.progressDialog.cancel();
        }
        callback.requestMoreFriendFragment.activity.finish();
        BaseActivity.finishMatchingActivities(GroupDetailsFragments.class);
    }
}
