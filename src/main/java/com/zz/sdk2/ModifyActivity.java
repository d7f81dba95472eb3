/*
 * Shows a change-password form in a non-cancelable dialog, prefilled from the caller's "account"
 * and "password" extras. submit() validates the three fields, shows a progress dialog and runs a
 * ModifySubmitTask with the account manager, account, old and new password. The outcome comes back
 * through dispatchResult into handleResult, which on success returns RESULT_OK with the result,
 * the account and the new password under "password".
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.ProgressHelper;

public class ModifyActivity extends BaseActivity {

	/**
	 * Created with the activity and attached to the commit button in initViews.
	 */
	private View.OnClickListener clickListener = new ModifyClickListener(this);

	private TextView accountView;

	private TextView oldPasswordView;

	private TextView newPasswordView;

	private String account;
	private String oldPassword;
	private String newPassword;
	private Dialog dialog5;

	private void initViews(Context context) {
		accountView = (TextView) dialog5.findViewById(R.id.com_zzsdk2_dl_et_account);
		oldPasswordView = (TextView) dialog5.findViewById(R.id.com_zzsdk2_dl_et_old_password);
		newPasswordView = (TextView) dialog5.findViewById(R.id.com_zzsdk2_dl_et_password);
		dialog5.findViewById(R.id.com_zzsdk2_dl_bt_commit).setOnClickListener(
				clickListener);
	}

	/**
	 * The old password is filled only when a non-empty account was passed; a null password becomes
	 * an empty field.
	 */
	private void fillFromIntent(Intent intent) {
		String account = intent.getStringExtra("account");
		String password = intent.getStringExtra("password");
		if (account != null && account.length() > 0) {
			accountView.setText(account);
			oldPasswordView.setText(password != null ? password : "");
		}
	}

	// Entry point for the helper classes to reach the private result handler.
	static void dispatchResult(ModifyActivity activity, ApiResult result) {
		activity.handleResult(result);
	}

	/**
	 * Success hands the new password back under "password", so the calling login form ends up with
	 * the changed credentials. A failure leaves the form open with the modification error when the
	 * server answered, or the connection error when it did not.
	 */
	private void handleResult(ApiResult result) {
		dismissDialog();
		if (result.isSuccess()) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.putExtra("account", account);
			intent.putExtra("password", newPassword);
			this.setResult(RESULT_OK, intent);
			dialog5.dismiss();
			this.finish();
		} else {
			if (result.hasResponse()) {
				showToastRes(R.string.com_zzsdk2_mod_err);
			} else {
				showToastRes(R.string.com_zzsdk2_err_connect);
			}
		}
	}

	/**
	 * Must run before initViews because all fields are looked up inside dialog5; setContentView
	 * follows show() as on the login screen.
	 */
	private void showDialog() {
		dialog5 = new Dialog(this);
		dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog5.getWindow().setBackgroundDrawableResource(
				R.drawable.com_zz_sdk_dl_bg);
		dialog5.show();
		dialog5.setContentView(R.layout.com_zzsdk2_modify_pwd_dl);
		dialog5.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog5.setCancelable(false);
		dialog5.setOnKeyListener(new ModifyKeyListener(this));
	}

	/**
	 * validateInput stores account, oldPassword and newPassword, which are passed to the task in
	 * that order; the progress dialog is registered before the task starts.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	final void submit() {
		if (validateInput()) {
            setDialog(ProgressHelper.show(this, new ModifyProgressHelper(this)));
            ModifySubmitTask task = new ModifySubmitTask(ModifyActivity.this);
			task.execute(AccountManager.getInstance(getBaseContext()), account,
					oldPassword, newPassword);
			setTask(task);
		}
	}
	
	 /**
	  * Checks for an empty account, old password and new password in that order, then the format
	  * checks, where 0 from getAccountErrorRes or getPasswordErrorRes means acceptable. The first
	  * failure shows its message and focuses its field. Example: account "bob" with an empty old
	  * password gives the empty-password error on the old field before any format check runs.
	  */
	 private boolean validateInput() {
		 this.account = accountView.getText().toString().trim();
	     this.oldPassword = oldPasswordView.getText().toString().trim();
	     this.newPassword = newPasswordView.getText().toString().trim();

	     View focusView = null;
	     int errRes = 0;

	     if (account.length() == 0) {
	       errRes = R.string.com_zzsdk2_err_account_empty;
	       focusView = accountView;
	     } else {
	    	 if (oldPassword.length() == 0) {
	    		 errRes = R.string.com_zzsdk2_err_password_empty;
	    		 focusView = oldPasswordView;
	    	 } else if(newPassword.length() == 0){
	    		 errRes = R.string.com_zzsdk2_err_password_empty;
	    		 focusView = newPasswordView;
	    	 }else {
	         errRes = getAccountErrorRes(account);
	         if (errRes != 0) {
	           focusView = accountView;
	         } else {
	           errRes = getPasswordErrorRes(oldPassword);
	           if (errRes != 0) {
	             focusView = oldPasswordView;
	           } else{
	        	   errRes = getPasswordErrorRes(newPassword);
	        	  if(errRes != 0){
	        		  focusView = newPasswordView;
	        	  }else{
	        		  return true;
	        	  }
	           }
	         }
	       }
	     }
	     showToastRes(errRes);
	     focusView.requestFocus();
	     return false;
	   }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialog();
		initViews(getBaseContext());
		fillFromIntent(getIntent());
	}
}
