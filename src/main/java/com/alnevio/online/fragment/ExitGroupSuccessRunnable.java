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
        // The room leaves the caches, so the list drops it and its open chats close.
        callback.exitGroupListener.listRoomFragment.connectManager.onGroupMove(callback.exitGroupListener.group.grpId);
        if (callback.exitGroupListener.listRoomFragment.progressDialog.isShowing()) {
            callback.exitGroupListener.listRoomFragment.progressDialog.cancel();
        }
    }
}
