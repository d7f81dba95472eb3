/*
 * Handles a tap on a group member cell, choosing by position. The cell at addButtonAge opens
 * FriendFragment with the group id, the member list and a size limit. The cell at moveButtonAge
 * opens RequestMoreFriendFragment with the group id and a copy of the members. Any other cell
 * opens UserInfoFragment for userId. Each path first reports a stats event, and taps less than 600
 * ms after the previous one are dropped.
 */
package com.alnevio.online.widget.adapter;

import android.os.Bundle;
import android.view.View;

import com.alnevio.SocialManager;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.RequestMoreFriendFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.UmengStats;

import java.util.ArrayList;

class MemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter owner;
    final int position;
    final long userId;

    MemberClickListener(GroupMemberAdapter adapter, int position, long userId) {
        this.owner = adapter;
        this.position = position;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The debounce time is shared through the adapter, and a dropped tap still moves
        // lastTimestamp. Taps at 0, 500 and 1000 ms therefore act only on the first, since each
        // gap is under 600.
        if (now - owner.lastTimestamp < 600) {
            owner.lastTimestamp = now;
            return;
        }
        owner.lastTimestamp = now;
        if (position == owner.addButtonAge) {
            // The group host gets a separate stats event; when groupInfo is null the plain event
            // is sent.
            if (owner.groupInfo != null && SocialManager.getLoginUserId() == owner.groupInfo.grpHostId) {
                UmengStats.reportEvent(owner.activity, "click_AddUser_admin");
            } else {
                UmengStats.reportEvent(owner.activity, "click_AddUser");
            }
            Bundle args = new Bundle();
            args.putLong("GroupId", owner.groupId);
            args.putSerializable("inroom", owner.items);
            args.putInt("type", 2);
            // 49 is used as the limit when groupInfo is null.
            args.putInt("group_size_key", owner.groupInfo != null ? owner.groupInfo.grpMemsLimit : 49);
            Logger.log("已经在该房间的用户----->" + owner.items);
            BaseFragment.startBaseFragment(owner.activity, FriendFragment.class, args);
        } else if (position == owner.moveButtonAge) {
            UmengStats.reportEvent(owner.activity, "click_DeleteUser_admin");
            Bundle args = new Bundle();
            args.putLong("key_group", owner.groupId);
            // This path passes a new ArrayList copy of the members, while the add path passes
            // owner.items itself.
            args.putSerializable("inroom", new ArrayList(owner.items));
            Logger.log("已经在该房间的用户----->" + owner.items);
            BaseFragment.startBaseFragment(owner.activity, RequestMoreFriendFragment.class, args);
        } else {
            UmengStats.reportEvent(owner.activity, "click_Avatar_admin");
            Bundle args = new Bundle();
            args.putInt("source", SourceType.WORLDCHAT.getCode());
            args.putLong(GroupMemberAdapter.FRIEND_USER_ID_EXTRA, userId);
            BaseFragment.startBaseFragment(owner.activity, UserInfoFragment.class, args);
        }
    }
}
