/*
 * Same change-password flow as ModifyActivity, but the form is the activity's own content view,
 * with a fourth confirmation field and a title back button. submit() runs a ModifyOldSubmitTask
 * with the account, old and new password, and the confirmation is only compared locally. Results
 * come back through dispatchResult into handleResult, which on success returns the account and the
 * new password to the caller.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.ProgressHelper;

public class ModifyActivity_old extends BaseActivity {

	/**
	 * Shared by the commit button and the title back button in initViews.
	 */
	private View.OnClickListener clickListener = new ModifyOldClickListener(this);

	private TextView accountView;

	private TextView oldPasswordView;

	private TextView newPasswordView;

	private TextView confirmView;

	private String account;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	private void initViews(Context context) {
		accountView = (TextView) findViewById(R.id.com_zzsdk2_et_account);
		oldPasswordView = (TextView) findViewById(R.id.com_zzsdk2_et_old_password);
		newPasswordView = (TextView) findViewById(R.id.com_zzsdk2_et_password);
		confirmView = (TextView) findViewById(R.id.com_zzsdk2_et_password_confirm);
		findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(
				clickListener);
		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(
				clickListener);
	}

	/**
	 * The old password is prefilled only when a non-empty account was passed; a null password
	 * becomes an empty field.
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
	static void dispatchResult(ModifyActivity_old activity, ApiResult result) {
		activity.handleResult(result);
	}

	/**
	 * No dialog needs dismissing here because the form is the activity content; success returns
	 * the new password under "password".
	 */
	private void handleResult(ApiResult result) {
		dismissDialog();
		if (result.isSuccess()) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.putExtra("account", account);
			intent.putExtra("password", newPassword);
			this.setResult(RESULT_OK, intent);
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
	 * validateInput stores the trimmed fields first; the confirmation is not sent to the task.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	final void submit() {
		if (validateInput()) {
            setDialog(ProgressHelper.show(this, new ModifyOldProgressHelper(this)));
            ModifyOldSubmitTask task = new ModifyOldSubmitTask(ModifyActivity_old.this);
			task.execute(AccountManager.getInstance(getBaseContext()), account,
					oldPassword, newPassword);

			setTask(task);
		}
	}

	/**
	 * Order: emptiness of all four fields, then the match of the new password with its
	 * confirmation, then the format checks. Example: new "abc123" with confirmation "abc124" gives
	 * the confirm-mismatch error on the confirmation field, even if the account format is also
	 * invalid.
	 */
	private boolean validateInput() {
		this.account = accountView.getText().toString().trim();
		this.oldPassword = oldPasswordView.getText().toString().trim();
		this.newPassword = newPasswordView.getText().toString().trim();
		this.confirmPassword = confirmView.getText().toString().trim();

		View focusView = null;
		int errRes = 0;

		if (account.length() == 0) {
			errRes = R.string.com_zzsdk2_err_account_empty;
			focusView = accountView;
		} else {
			if (oldPassword.length() == 0) {
				errRes = R.string.com_zzsdk2_err_password_empty;
				focusView = oldPasswordView;
			} else if (newPassword.length() == 0) {
				errRes = R.string.com_zzsdk2_err_password_empty;
				focusView = newPasswordView;
			} else if (confirmPassword.length() == 0) {
				errRes = R.string.com_zzsdk2_err_password_empty;
				focusView = confirmView;
			} else {
				if (!newPassword.equals(confirmPassword)) {
					errRes = R.string.com_zzsdk2_err_password_confirm;
					focusView = confirmView;
				} else {
					errRes = getAccountErrorRes(account);
					if (errRes != 0) {
						focusView = accountView;
					} else {
						errRes = getPasswordErrorRes(oldPassword);
						if (errRes != 0) {
							focusView = oldPasswordView;
						} else {
							errRes = getPasswordErrorRes(newPassword);
							if (errRes != 0) {
								focusView = newPasswordView;
							} else {
								return true;
							}
						}
					}
				}
			}
		}
		showToastRes(errRes);
		focusView.requestFocus();
		return false;
	}

	/**
	 * setContentView must come before initViews because the views are looked up in the activity
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_modify_pwd);

		initViews(getBaseContext());
		fillFromIntent(getIntent());
	}
}
