/*
 * Applies friend-search ids to the fragment's list. Page number 1 appends the ids to userIds and
 * loads details for the rows on screen. Any other page number replaces userIds, scrolls to the top
 * and loads details for every stored id. A batch of fewer than 20 ids turns load-more off, and ids
 * of 0 or below are dropped.
 */
package com.alnevio.online.fragment;

import android.view.View;

import com.alnevio.online.utils.StringResource;

/**
 * 搜索好友结果线程
 */
class SearchFriendResultRunnable implements Runnable {

    final SearchFriendNameListener nameListener;
    final long[] userIds;

    SearchFriendResultRunnable(SearchFriendNameListener nameListener, long[] userIds){
        this.nameListener = nameListener;
        this.userIds = userIds;
    }

    @Override
    public void run() {
        nameListener.searchFriendFragment.hideLoading();
        // Page 1 ends the load-more indicator, and any other page ends the refresh indicator.
        if (nameListener.pageNumber == 1) {
            nameListener.searchFriendFragment.resultList.onLoadMoreComplete();
        } else {
            nameListener.searchFriendFragment.resultList.onRefreshComplete();
        }
        // A null id array only shows the error toast, and userIds and the list stay as they were.
        if (userIds == null){
            nameListener.searchFriendFragment.showToast(StringResource.get("get_data_err"));
        } else if(nameListener.pageNumber == 1) {
            // An empty batch on page 1 disables load-more and toasts the no_more text.
            if (userIds.length == 0) {
                nameListener.searchFriendFragment.resultList.setLoadMoreEnabled(false);
                nameListener.searchFriendFragment.showToast(StringResource.get("no_more"));
            } else {
                if (userIds.length < 20) {
                    nameListener.searchFriendFragment.resultList.setLoadMoreEnabled(false);
                }
                for (long uid:userIds) {
                    // Ids of 0 or below are skipped. For example, 20 ids including one 0 add 19
                    // entries while load-more stays on, because the check against 20 uses the
                    // unfiltered length.
                    if (uid > 0) {
                        nameListener.searchFriendFragment.userIds.add(uid);
                    }
                }


                if (nameListener.searchFriendFragment.resultAdapter != null) {
                    nameListener.searchFriendFragment.resultAdapter.notifyDataSetChanged();
                }
                nameListener.searchFriendFragment.loadUserRange(nameListener.searchFriendFragment.resultList.getFirstVisiblePosition(),nameListener.searchFriendFragment.resultList.getLastVisiblePosition());
            }
        } else {
            // The replace path always hides the empty hint. It then either shows the
            // search_no_data text in place of the list, or shows the list.
            nameListener.searchFriendFragment.emptyHintLayout.setVisibility(View.GONE);
            if (userIds.length == 0) {
                nameListener.searchFriendFragment.resultList.setLoadMoreEnabled(false);
                nameListener.searchFriendFragment.emptyText.setText(StringResource.get("search_no_data"));
                nameListener.searchFriendFragment.resultList.setVisibility(View.GONE);
                nameListener.searchFriendFragment.emptyText.setVisibility(View.VISIBLE);
            } else {
                nameListener.searchFriendFragment.emptyText.setVisibility(View.GONE);
                nameListener.searchFriendFragment.resultList.setVisibility(View.VISIBLE);
                // Exactly 20 ids turn load-more back on even if an earlier search had turned it
                // off, while 19 turn it off.
                if (userIds.length < 20) {
                    nameListener.searchFriendFragment.resultList.setLoadMoreEnabled(false);
                } else {
                    nameListener.searchFriendFragment.resultList.setLoadMoreEnabled(true);
                }
                // The old ids are cleared first so this batch replaces the previous search.
                nameListener.searchFriendFragment.userIds.clear();
                for (long uid:userIds) {
                    if (uid > 0) {
                        nameListener.searchFriendFragment.userIds.add(uid);
                    }
                }
                if (nameListener.searchFriendFragment.resultAdapter != null) {
                    nameListener.searchFriendFragment.resultAdapter.notifyDataSetChanged();
                }
                nameListener.searchFriendFragment.resultList.setSelection(0);
                nameListener.searchFriendFragment.loadUserRange(0, nameListener.searchFriendFragment.userIds.size());
            }
        }
    }
}
