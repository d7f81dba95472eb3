/*
 * Click handler that flips a contact's check box, but only while the box is still bound to the
 * user it was built for.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.alnevio.online.domain.UserInfo;

/**
 * Toggles the check box when it still belongs to {@link #user}.
 */
class CheckBoxClickListener implements android.view.View.OnClickListener {

    final CheckBox checkBox;

    final UserInfo user;

    final ContactAdapter owner;

    CheckBoxClickListener(ContactAdapter paramContactAdapter, CheckBox paramCheckBox, UserInfo paramUser) {
        this.owner = paramContactAdapter;
        this.checkBox = paramCheckBox;
        this.user = paramUser;
    }

    @Override
    public void onClick(View view) {
        // The box's tag must hold the UserInfo now bound to it; ids are compared, so a different
        // object for the same user still matches.
        UserInfo localUserInfo = (UserInfo) this.checkBox.getTag();
        long l1 = localUserInfo.getSdkUserId();
        long l2 = user.getSdkUserId();

        if (l1 == l2) {
            boolean flag = this.checkBox.isChecked();
            this.checkBox.setChecked(!flag);
        }
    }
}
