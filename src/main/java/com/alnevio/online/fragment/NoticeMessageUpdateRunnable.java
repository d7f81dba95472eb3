/*
 * Final UI step of a notice load, run after the new notices have been appended.
 */
package com.alnevio.online.fragment;

import android.view.View;

/**
 * 公告消息更新线程
 */
class NoticeMessageUpdateRunnable implements Runnable {

    final NoticeMessageLoadThread loadThread;
    final int count;

    NoticeMessageUpdateRunnable(NoticeMessageLoadThread loadThread, int count){
        this.loadThread = loadThread;
        this.count = count;
    }

    @Override
    public void run() {
        loadThread.noticeMessageFragment.hideLoading();
        loadThread.noticeMessageFragment.refreshListView.onLoadMoreComplete();
        loadThread.noticeMessageFragment.noticeAdapter.notifyDataSetChanged();
        // A batch of fewer than 15 notices marks the last page: 14 turns load-more off, while 15
        // keeps it on.
        if (15 > count) {
            loadThread.noticeMessageFragment.refreshListView.setLoadMoreEnabled(false);
        }

        // The empty view is shown here when the list is still empty, and it is never hidden here.
        if (loadThread.noticeMessageFragment.noticeMessages.isEmpty()){
            loadThread.noticeMessageFragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
