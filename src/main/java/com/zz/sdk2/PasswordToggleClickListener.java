/*
 * Toggles the login password field between hidden and visible input, sets the activity's active
 * flag to match, then dismisses the tip popup.
 */
package com.zz.sdk2;

import android.text.InputType;
import android.view.View;

class PasswordToggleClickListener implements View.OnClickListener {
    final PasswordTipClickListener parent;

    PasswordToggleClickListener(PasswordTipClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // active true means the text is currently visible, so this branch hides it; popupWindow
        // must already have been set by the tip listener.
        if (this.parent.activity.active) {
            // hidden password text
            this.parent.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.parent.activity.active = false;
            this.parent.activity.popupWindow.dismiss();
            return;
        }
        // visible password text
        this.parent.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.parent.activity.active = true;
        this.parent.activity.popupWindow.dismiss();
    }
}
