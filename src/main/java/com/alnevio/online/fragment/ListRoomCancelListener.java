/*
 * Dialog button handler for the room list. Its onClick is empty, so choosing that button triggers
 * no work in the fragment.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

/**
 * 聊天室列表取消监听
 */
class ListRoomCancelListener implements DialogInterface.OnClickListener {

    final ListRoomFragment listRoomFragment;

    ListRoomCancelListener(ListRoomFragment listRoomFragment){
        this.listRoomFragment = listRoomFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
