/*
 * Shows a one-time consent dialog. If the stored flag is unset, it inflates the permit layout,
 * wires the two text links and the agree button, and returns true; PermitAgreeListener sets the
 * flag and closes the dialog once both boxes are checked. Later calls return false without showing
 * anything.
 */
package com.zz.sdk2.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zz.sdk2.R;

public class PermitDialog {
	
	private static boolean isPermitted(Activity activity) {
		// The flag lives in shared preferences named after the app's package.
		SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		return sp.getBoolean("cmge_login_permit_flag", false);
	}

	static void setPermitFlag(Context ctx) {
		// commit() writes synchronously, so the flag is stored before the dialog is dismissed.
		ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cmge_login_permit_flag", true).commit();
	}
	
	public static boolean showPermitDialog(final Activity activity) {
		if (isPermitted(activity)) {
			return false;
		}
		
		View view = LayoutInflater.from(activity).inflate(R.layout.com_zzsdk2_permit, null);
		
	    TextView tv_game = (TextView) view.findViewById(R.id.com_zzsdk2_login_tv_game);
	    TextView tv_personal = (TextView) view.findViewById(R.id.com_zzsdk2_login_tv_personal);
	    tv_game.setOnClickListener(new PermitGameClickListener(activity));
	    tv_personal.setOnClickListener(new PermitPersonalClickListener(activity));

		Dialog dlg = new AlertDialog.Builder(activity)
			.create();
		dlg.show();
		
		Window window = dlg.getWindow();
		// Set after show() so that the inflated view replaces the layout the AlertDialog installs
		// when first shown.
		window.setContentView(view);
		dlg.setOnCancelListener(new PermitCancelListener(activity));

        View btn = view.findViewById(R.id.com_zzsdk2_login_permit_agree_all);
        btn.setOnClickListener(new PermitAgreeListener(activity, view, dlg));
        
		return true;
	}
}
