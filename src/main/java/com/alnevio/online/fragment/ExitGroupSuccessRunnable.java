package com.alnevio.online.fragment;

/**
 * 退出群聊成功线程
 */
class ExitGroupSuccessRunnable implements Runnable {

    final ExitGroupCallBack callback;

    ExitGroupSuccessRunnable(ExitGroupCallBack callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        // Success only closes the progress dialog; the room list is not refreshed here.
        if (callback.exitGroupListener.listRoomFragment.progressDialog.isShowing()) {
            callback.exitGroupListener.listRoomFragment.progressDialog.cancel();
        }
    }
}
