/*
 * Posted when leaving a group fails. It cancels the progress dialog only if it is still showing,
 * then toasts the failure message handed over by the callback.
 */
package com.alnevio.online.fragment;

/**
 * 退群失败线程
 */
class ExitGroupFailedRunnable implements Runnable {

    final ExitGroupCallBack callback;
    final String message;

    ExitGroupFailedRunnable(ExitGroupCallBack callback, String message){
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.exitGroupListener.listRoomFragment.progressDialog.isShowing()) {
            callback.exitGroupListener.listRoomFragment.progressDialog.cancel();
        }
        callback.exitGroupListener.listRoomFragment.showToast(message);
    }
}
