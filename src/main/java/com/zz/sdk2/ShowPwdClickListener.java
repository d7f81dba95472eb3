/*
 * Toggles the password field between masked and visible text on each click. The current state is
 * tracked in the activity's passwordShown flag, and the tip popup is dismissed in both branches.
 */
package com.zz.sdk2;

import android.text.InputType;
import android.view.View;

class ShowPwdClickListener implements View.OnClickListener {

    final LoginCommonActivity activity;

    ShowPwdClickListener(LoginCommonActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        if (activity.passwordShown) {
            // The text class is combined with the password variation; the variation alone would
            // not select text input.
            activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
            activity.passwordShown = false;
            activity.tipPopup.dismiss();
        }
        else {
            activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
            activity.passwordShown = true;
            activity.tipPopup.dismiss();
        }
    }

}
