/*
 * Tapping an avatar in the room chat reports "click_Avatar_Room" and opens UserInfoFragment for
 * the stored user id. The bundle carries the user id under FriendFragment's key, together with the
 * WORLDCHAT source code.
 */
package com.alnevio.online.widget.adapter;

import android.os.Bundle;
import android.view.View;

import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.UserInfoFragment;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.utils.UmengStats;

class AvatarRoomClickListener implements View.OnClickListener {
    AvatarRoomClickListener(ChatAdapter adapter2, long userId2) {
        adapter = adapter2;
        userId = userId2;
    }

    @Override
    public void onClick(View v)
    {
        UmengStats.reportEvent(adapter.context, "click_Avatar_Room");
        Bundle bundle = new Bundle();
        // The source code is always WORLDCHAT, whichever chat created this listener.
        bundle.putInt("source", SourceType.WORLDCHAT.getCode());
        bundle.putLong(FriendFragment.friendUserIdKey, userId);
        BaseFragment.startBaseFragment(adapter.context, UserInfoFragment.class, bundle);
    }

    private final ChatAdapter adapter;
    private final long userId;
}
