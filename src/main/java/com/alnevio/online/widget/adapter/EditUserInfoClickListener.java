/*
 * Opens EditUserInfoFragment through BaseFragment, using the adapter's context. ChatAdapter
 * attaches it to the avatar on the user's own messages.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;

import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.EditUserInfoFragment;

class EditUserInfoClickListener implements View.OnClickListener {
    final ChatAdapter owner;

    EditUserInfoClickListener(ChatAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        BaseFragment.startBaseFragment(owner.context, EditUserInfoFragment.class);
    }
}
