/*
 * Adds a loaded user to the search results when the keyword occurs in the user's nick name
 * converted to lower case, then refreshes the adapter. Only the nick name is converted, so the
 * keyword must already be lower case to match. A null nick name is tested as the text "null".
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

/**
 * 好友搜索姓名过滤回调函数
 */
class SearchNameFilterCallback implements UserInfoCallback {

    final SearchFragment searchFragment;
    final String keyword;

    SearchNameFilterCallback(SearchFragment searchFragment, String keyword){
        this.searchFragment = searchFragment;
        this.keyword = keyword;
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onSuccess(UserInfo user) {
        if (("" + user.getNickName()).toLowerCase().indexOf(keyword) != -1) {
            searchFragment.results.add(user);
            searchFragment.resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure() {

    }

}
