package com.zz.sdk2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zz.sdk2.R;

final class PermitAgreeListener implements View.OnClickListener {
    final Activity activity; 
    final View view; 
    final Dialog dialog;
    
    PermitAgreeListener(Activity activity, View view, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
        CheckBox cb;
        cb = (CheckBox) view.findViewById(R.id.com_zzsdk2_login_permit_cb_game);
        boolean game_is_check = cb.isChecked();
        cb = (CheckBox) view.findViewById(R.id.com_zzsdk2_login_permit_cb_personal);
        boolean personal_is_check = cb.isChecked();
        // The dialog closes, and is not shown again, only when both boxes are checked. Otherwise
        // a toast is shown and it stays open.
        if (game_is_check && personal_is_check) {
        	PermitDialog.setPermitFlag(activity);
        	dialog.dismiss();
        }
        else {
        	Toast.makeText(activity, R.string.com_zzsdk2_permit_tip_need_select_all, Toast.LENGTH_SHORT).show();
        }					
	}
}
