/*
 * Confirms leaving a group from the room list. It shows the fragment's progress dialog, then asks
 * the connect manager to exit the group by grpId. The dialog is closed later by the success or
 * failure runnable that ExitGroupCallBack posts.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.content.DialogInterface;

/**
 * 退出群聊回调监听
 */
class ListRoomExitGroupListener implements DialogInterface.OnClickListener {

    final ListRoomFragment listRoomFragment;
    final GroupInfo group;

    ListRoomExitGroupListener(ListRoomFragment listRoomFragment, GroupInfo group){
        this.listRoomFragment = listRoomFragment;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        listRoomFragment.progressDialog.show();
        listRoomFragment.connectManager.exitGroup(group.grpId, new ExitGroupCallBack(this));
    }
}
