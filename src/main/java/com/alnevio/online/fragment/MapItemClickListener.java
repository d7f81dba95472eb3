/*
 * Opens the user-info screen for a user picked from the list this listener was built with, passing
 * the NEARBY source code and the user's SDK id.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.type.SourceType;

import java.util.ArrayList;

class MapItemClickListener implements AdapterView.OnItemClickListener {
        final LBSFragment fragment;
        final ArrayList list;

        MapItemClickListener(LBSFragment lbsFragment, ArrayList lbsUserInfos) {
            this.fragment = lbsFragment;
            this.list = lbsUserInfos;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // When a marker overlay exists, it receives a tap with null arguments before the
            // screen changes.
            if (fragment.pendingTask != null) {
                fragment.pendingTask.onTap(null, null);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("source", SourceType.NEARBY.getCode());
            // Unlike ListItemClickListener, the position indexes the given list directly, with no
            // offset.
            bundle.putLong(FriendFragment.friendUserIdKey, ((LBSUserInfo) this.list.get(position)).getSdkUserId());
            fragment.startBaseFragment(UserInfoFragment.class, bundle);
        }
    }
