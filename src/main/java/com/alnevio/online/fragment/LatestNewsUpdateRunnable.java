/*
 * Applies one fetched batch of latest news to the fragment. It appends the batch to newsList,
 * hides loading, ends the load-more indicator and refreshes the adapter.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Message2;

import java.util.LinkedList;

/**
 * 最新消息更新线程
 */
class LatestNewsUpdateRunnable implements Runnable {

    final LatestNewsLoadThread loadThread;
    final LinkedList<Message2> messages;
    /**
     * The batch size is taken at construction, and a batch under 15 marks the last page: 9
     * messages turn load-more off, while exactly 15 leave it on.
     */
    final int count;

    LatestNewsUpdateRunnable(LatestNewsLoadThread loadThread, LinkedList<Message2> messages){
        this.loadThread = loadThread;
        this.messages = messages;
        this.count = messages.size();
    }

    @Override
    public void run() {
        loadThread.latestNewsFragment.newsList.addAll(messages);
        loadThread.latestNewsFragment.hideLoading();
        loadThread.latestNewsFragment.newsListView.onLoadMoreComplete();
        loadThread.latestNewsFragment.newsAdapter.notifyDataSetChanged();
        if (15 > count) {
            loadThread.latestNewsFragment.newsListView.setLoadMoreEnabled(false);
        }
    }
}
