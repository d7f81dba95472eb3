/*
 * Binds user details to one search-result row. onLoading does nothing, and success binds the
 * loaded user at position. Failure binds a new UserInfo that carries only the id, so the row is
 * still filled.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

/**
 * 搜索好友用户信息回调
 */
class SearchFriendUserCallback implements UserInfoCallback {

    final SearchFriendFragment searchFriendFragment;
    final int position;
    final long userId;

    SearchFriendUserCallback(SearchFriendFragment searchFriendFragment, int position, long userId){
        this.searchFriendFragment = searchFriendFragment;
        this.position = position;
        this.userId = userId;
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onSuccess(UserInfo user) {
        searchFriendFragment.bindUser(user, position);
    }

    @Override
    public void onFailure() {
        UserInfo user = new UserInfo();
        user.setSdkUserId(userId);
        onSuccess(user);
    }

}
