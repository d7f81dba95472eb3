/*
 * Resets the result list after a failed friend search. It ends both the load-more and refresh
 * indicators, whichever was running, then hides loading and toasts the get_data_err text.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.utils.StringResource;

/**
 * 搜索好友错误线程
 */
class SearchFriendErrorRunnable implements Runnable {

    final SearchFriendFragment searchFriendFragment;

    SearchFriendErrorRunnable(SearchFriendFragment searchFriendFragment){
        this.searchFriendFragment = searchFriendFragment;
    }

    @Override
    public void run() {
        searchFriendFragment.resultList.onLoadMoreComplete();
        searchFriendFragment.resultList.onRefreshComplete();
        searchFriendFragment.hideLoading();
        searchFriendFragment.showToast(StringResource.get("get_data_err"));
    }
}
