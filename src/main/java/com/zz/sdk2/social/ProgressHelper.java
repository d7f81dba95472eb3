package com.zz.sdk2.social;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zz.sdk2.R;

/**
 * The "please wait" dialog of the SDK's background work. Cancelling it (back key) calls the
 * listener, which stops the work.
 */
public class ProgressHelper {

	public static Dialog show(Context ctx, DialogInterface.OnCancelListener onCancel) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(ctx.getString(R.string.com_zzsdk2_tip_loading));
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(onCancel);
		dialog.show();
		return dialog;
	}

	/** Dismisses a dialog the SDK showed; the flag of the callers changes nothing. */
	public static void dismiss(DialogInterface dialog, boolean flag) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
