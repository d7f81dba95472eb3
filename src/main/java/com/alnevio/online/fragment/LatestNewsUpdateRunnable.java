package com.alnevio.online.fragment;

/**
 * 最新消息更新线程
 */
class LatestNewsUpdateRunnable implements Runnable {

    final LatestNewsLoadThread loadThread;
    final int count;

    LatestNewsUpdateRunnable(LatestNewsLoadThread loadThread, int count){
        this.loadThread = loadThread;
        this.count = count;
    }

    @Override
    public void run() {
        loadThread.latestNewsFragment.hideLoading();
        loadThread.latestNewsFragment.newsListView.onLoadMoreComplete();
        loadThread.latestNewsFragment.newsAdapter.notifyDataSetChanged();
        // A batch of fewer than 15 messages is taken as the last page. Load-more is turned off and
        // is never turned back on here.
        if (15 > count) {
            loadThread.latestNewsFragment.newsListView.setLoadMoreEnabled(false);
        }
    }
}
