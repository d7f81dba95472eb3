/*
 * Receives the result of an exit-group request and posts the matching step to the list-room
 * fragment's handler: ExitGroupFailedRunnable with the message, or ExitGroupSuccessRunnable.
 * Nothing is posted once the hosting activity is finishing, so no UI work runs for a closing
 * screen.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;

/**
 * 退出群聊回调函数
 */
class ExitGroupCallBack implements CallBack {

    final ListRoomExitGroupListener exitGroupListener;

    ExitGroupCallBack(ListRoomExitGroupListener exitGroupListener){
        this.exitGroupListener = exitGroupListener;
    }

    @Override
    public void onFailed(String message) {
        if (!exitGroupListener.listRoomFragment.activity.isFinishing()) {
            exitGroupListener.listRoomFragment.handler.post(new ExitGroupFailedRunnable(this, message));
        }
    }

    @Override
    public void onSuccessed() {
        if (!exitGroupListener.listRoomFragment.activity.isFinishing()) {
            exitGroupListener.listRoomFragment.handler.post(new ExitGroupSuccessRunnable(this));
        }
    }

}
