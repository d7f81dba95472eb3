/*
 * Shows a popup under the login password field offering to show or hide the password. The button
 * label follows the activity's active flag, and a click on it goes to PasswordToggleClickListener.
 * The popup and its button are stored on the activity so that the toggle can dismiss the popup.
 */
package com.zz.sdk2;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

class PasswordTipClickListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordTipClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is shown while the trimmed password is empty.
        if (this.activity.passwordField.getText().toString().trim() != null
                && this.activity.passwordField.getText().toString().trim().length() > 0) {
            // Each click builds a new popup that replaces the activity's popupWindow; the
            // background drawable together with the focusable and outside-touchable settings lets
            // a tap outside close it.
            this.activity.popupWindow = new PopupWindow(-2, -2);
            this.activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            View contentViewx = LayoutInflater.from(this.activity).inflate(R.layout.com_zzsdk2_login_showpwd_tip, null);
            this.activity.popupWindow.setContentView(contentViewx);
            this.activity.popupWindow.setFocusable(true);
            this.activity.popupWindow.setOutsideTouchable(true);
            this.activity.popupWindow.showAsDropDown(this.activity.passwordField);
            this.activity.confirmButton = (Button) contentViewx.findViewById(R.id.com_zzsdk2_dl_showpwd_tip);
            // active true means the password is currently visible, so the button offers to hide
            // it.
            if (this.activity.active) {
                this.activity.confirmButton.setText(R.string.com_zzsdk2_login_dismiss_tip);
            } else {
                this.activity.confirmButton.setText(R.string.com_zzsdk2_login_show_tip);
            }
            this.activity.confirmButton.setOnClickListener(new PasswordToggleClickListener(this));
        }
    }
}
