/*
 * Handles the user-info reply for one LBSUserInfo in a batch of total requests, where index is its
 * position in the batch. Each reply may add the user to list, and the reply for the last index
 * calls applyUsers with the page and page size.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

import java.util.ArrayList;

class UserInfoUpdateCallback implements UserInfoCallback {
        final LBSFragment fragment;
        final LBSUserInfo info;
        final ArrayList list;
        final int index;
        final int total;
        final int page;
        final int pageSize;

        UserInfoUpdateCallback(LBSFragment lbsFragment, LBSUserInfo lbsUserInfo, ArrayList lbsUserInfos, int i, int count, int page, int pageSize) {
            this.fragment = lbsFragment;
            this.info = lbsUserInfo;
            this.list = lbsUserInfos;
            this.index = i;
            this.total = count;
            this.page = page;
            this.pageSize = pageSize;
        }

        public void onSuccess(UserInfo userInfo) {
            boolean needSubmitLoad = false;
            // The reply counts only when its SDK id matches; the entry then takes the fetched
            // fields before it is added. A mismatched id adds nothing.
            if (info.getSdkUserId() == userInfo.getSdkUserId()) {
                needSubmitLoad = true;
                info.copyFrom(userInfo);
                fragment.addIfAbsent(list, info);
            }

            // With a total of 10, the callback with index 9 is the one that applies the list.
            if (index == total - 1) {
                fragment.applyUsers(list, page, pageSize);

            }

            // Runs after applyUsers, so the list is applied before submitUserLoad is called for
            // this user.
            if (needSubmitLoad) {
                fragment.submitUserLoad(info);
            }
        }

        public void onFailure() {

            // A failed lookup still keeps the user, with its original fields.
            fragment.addIfAbsent(list, info);
            if (index == total - 1) {
                fragment.applyUsers(list, page, pageSize);
            }
        }

        public void onLoading() {
        }
    }
