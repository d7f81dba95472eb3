/*
 * Closes the request-more-friend progress dialog. It cancels the dialog only when it is showing,
 * so a dialog that is already closed is left alone.
 */
package com.alnevio.online.fragment;

/**
 * 更多好友信息请求隐藏请求信息框
 */
class RequestMoreFriendDismissRunnable implements Runnable {

    final RequestMoreFriendFragment requestMoreFriendFragment;

    RequestMoreFriendDismissRunnable(RequestMoreFriendFragment requestMoreFriendFragment){
        this.requestMoreFriendFragment = requestMoreFriendFragment;
    }

    @Override
    public void run() {
        if (requestMoreFriendFragment.progressDialog.isShowing()) {
            requestMoreFriendFragment.progressDialog.cancel();
        }
    }
}
