/*
 * Opens the user-info screen for a tapped row of the nearby-user list, passing the NEARBY source
 * code and the user's SDK id in the bundle.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.type.SourceType;

class ListItemClickListener implements AdapterView.OnItemClickListener {

        final LBSFragment fragment;

        ListItemClickListener(LBSFragment lbsFragment) {
            this.fragment = lbsFragment;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putInt("source", SourceType.NEARBY.getCode());
            // The row position is shifted down by one, so position 1 reads users index 0.
            bundle.putLong(FriendFragment.friendUserIdKey, ((LBSUserInfo) fragment.users.get(position - 1)).getSdkUserId());
            fragment.startBaseFragment(UserInfoFragment.class, bundle);
        }
    }
