/*
 * Receives the user ids from a friend name search and passes them on. pageNumber travels to
 * SearchFriendResultRunnable, which uses it to choose between appending results and replacing
 * them.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.OnSearchUserNameListener;

/**
 * 好友搜索监听
 */
class SearchFriendNameListener implements OnSearchUserNameListener {
    final SearchFriendFragment searchFriendFragment;
    final int pageNumber;

    SearchFriendNameListener(SearchFriendFragment searchFriendFragment, int pageNumber){
        this.searchFriendFragment = searchFriendFragment;
        this.pageNumber = pageNumber;
    }

    @Override
    public void onFailed(String message) {
        // On failure, the fragment's pendingTask is posted as it is.
        searchFriendFragment.post(searchFriendFragment.pendingTask);
    }

    @Override
    public void onSuccessed(long[] userIds) {
        // pageOffset advances on every success, including an empty one, before the result is
        // posted.
        searchFriendFragment.pageOffset++;
        searchFriendFragment.post(new SearchFriendResultRunnable(this, userIds));
    }
}
