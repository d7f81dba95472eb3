/*
 * Refreshes the room list by updating the empty state first and then telling the adapter its data
 * changed.
 */
package com.alnevio.online.fragment;

/**
 * 聊天室列表更新线程
 */
class ListRoomRefreshRunnable implements Runnable {

    final ListRoomFragment listRoomFragment;

    ListRoomRefreshRunnable(ListRoomFragment listRoomFragment){
        this.listRoomFragment = listRoomFragment;
    }

    @Override
    public void run() {
        listRoomFragment.updateEmptyState();
        listRoomFragment.roomAdapter.notifyDataSetChanged();
    }
}
