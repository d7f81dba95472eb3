/*
 * Shows a non-cancelable dialog that collects a country code, a phone number and an email.
 * clickListener, a FeedbackClickListener, gets clicks on both the commit and skip buttons.
 * submitRegistration validates the inputs and then runs a FeedbackTask behind a progress dialog
 * tracked by BaseActivity. The static handleRegisterResult forwards a result to the instance
 * handler, which closes the progress dialog and then either finishes the activity with a result or
 * explains the failure in a toast. onCreate must show the dialog before bindViews, since every
 * view is looked up in it.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.ProgressHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText countryCodeEdit;
	private EditText emailEdit;
	private Button skipButton;
	private Button commitButton;
	private Dialog dialog2;

	private String countryCode;
	private String phone;
	private String email;

	/**
	 * setContentView runs after show, and bindViews can only find views once it has run. The back
	 * key goes to BackKeyListener.
	 */
	private void showRegisterDialog() {
		dialog2 = new Dialog(this);
		dialog2.requestWindowFeature(1);
		dialog2.getWindow().setBackgroundDrawableResource(
				R.drawable.com_zz_sdk_dl_bg);
		dialog2.show();
		dialog2.setContentView(R.layout.com_zzsdk2_feedback_dl);
		dialog2.getWindow().clearFlags(131072);
		dialog2.setCancelable(false);
		dialog2.setOnKeyListener(new BackKeyListener(this));
	}
	
	private void bindViews(Context context) {

		// 区号编辑框
		countryCodeEdit = (EditText) dialog2
				.findViewById(R.id.com_zzsdk2_dl_feedback_ed_ic_phone);

		// 手机号编辑框
		phoneEdit = (EditText) dialog2
				.findViewById(R.id.com_zzsdk2_dl_feedback_et_phone);

		// 邮箱地址编辑框
		emailEdit = (EditText) dialog2
				.findViewById(R.id.com_zzsdk2_dl_feedback_et_emailAddress);

		// 提交按钮
		commitButton = (Button) dialog2
				.findViewById(R.id.com_zzsdk2_dl_feedback_bt_commit);

		// 跳过按钮
		skipButton = (Button) dialog2
				.findViewById(R.id.com_zzsdk2_dl_feedback_bt_skip);

		// The country code is read in validateInputs but not sent. Phone and email go to the task,
		// and submitFeedback adds the channel.
		countryCodeEdit.setText("+86");

		// 给手机号添加间隔符空格
		phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		commitButton.setOnClickListener(clickListener);
		skipButton.setOnClickListener(clickListener);
	}

	/**
	 * Static entry point that lets code holding the activity deliver a result to the private
	 * handler.
	 */
	static void handleRegisterResult(FeedbackActivity activity, ApiResult result) {
		activity.handleRegisterResult(result);
	}

	/**
	 * Does nothing when validation fails. setTask runs after execute, so the cancelWork inside it
	 * only stops an older task or thread.
	 */
	final void submitRegistration() {
		if (validateInputs()) {
			this.setDialog(ProgressHelper.show(this, new LoginCancelListener(this)));
			AsyncTask task = new FeedbackTask(this);
			task.execute(AccountManager.getInstance(this.getBaseContext()), phone, email);
			this.setTask(task);
		}
	}
	/**
	 * Sets the same result code as a successful submission before finishing.
	 */
	final void finishWithOk() {
		setResult(-1);
		finish();
	}
	/**
	 * Checked in order: success finishes with a result, then no connection, then a server error
	 * description, then code 2 (the account-exists message), then a generic error.
	 */
	private void handleRegisterResult(ApiResult result) {
		dismissDialog();

		if (result.isSuccess()) {
            //反馈标示
            setResult(-1);
            finish();
		} else if (!result.isConnected()) {
			showToastRes(R.string.com_zzsdk2_err_connect);
		} else if (result.getError() != null) {
			showToast(getString(R.string.com_zzsdk2_reg_err_desc,result.getErrorDesc()));
		} else if (result.getCode() == 2) {
			showToastRes(R.string.com_zzsdk2_reg_err_account_exist);
		} else {
			showToastRes(R.string.com_zzsdk2_reg_err);
		}
	}
	
	private void clearFields() {
		countryCodeEdit = null;
		phoneEdit = null;
		emailEdit = null;

		email = null;
		phone = null;
		countryCode = null;
		commitButton = null;
		clickListener = null;
	}

	
	
	
	private static final Pattern pattern;
	static {
		pattern = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	}
	/**判断邮箱是否合法*/
	public boolean isValidEmail(String email) {
		// Null and empty input are rejected before matching.
		if (null == email || "".equals(email)) {
			return false;
		}
		Matcher m = pattern.matcher(email);
		return m.matches();
	}
	/**
	 * The consent box is checked only when its panel is visible; a missing panel counts as GONE.
	 * Then phone emptiness, email emptiness and email format are checked in that order. Only the
	 * first failure is shown, by a toast, and focus moves to that view. Once consent passes,
	 * countryCode, phone and email are stored even when a later check fails, and
	 * submitRegistration reads them.
	 */
	private boolean validateInputs() {
		
		View focusView = null;
		int errorResId;
		if (getDialogViewVisibility(dialog2, R.id.com_zzsdk2_dl_panel_consent, View.GONE) == View.VISIBLE && 
				!((CheckBox)(focusView = dialog2.findViewById(R.id.com_zzsdk2_dl_cb_consent))).isChecked()) {
			errorResId = R.string.com_zzsdk2_reg_err_consent;
			
		} else {
			countryCode = countryCodeEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			email = emailEdit.getText().toString().trim();
			
			 if (phone.length() == 0) {
				 errorResId = R.string.com_zzsdk2_err_feedback_empty_Phone;
				 focusView = phoneEdit;
			}else {
				
				 if (email.length() == 0) {
					 errorResId = R.string.com_zzsdk2_err_feedback_empty_email;
					 focusView = emailEdit;
				}else {
					
					 if (isValidEmail(email) == false) {
						 errorResId = R.string.com_zzsdk2_err_feedback_email_bad;
						 focusView = emailEdit;
					}else {
						errorResId = 0;
					}
				}
			}
		}
		if (errorResId == 0) {
			return true;
		}
		showToastRes(errorResId);
		focusView.requestFocus();
		return false;
	}

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		showRegisterDialog();
		bindViews(this);
	}

	/**
	 * Set at construction, before onCreate, so it is ready when bindViews attaches it.
	 */
	private View.OnClickListener clickListener = new FeedbackClickListener(this);

	/**
	 * dialog2 is not tracked by BaseActivity, so it is dismissed here. BaseActivity then cancels
	 * the task and dismisses the progress dialog, and clearFields runs last.
	 */
	@Override
	protected void onDestroy() {
		if (dialog2 != null) {
			dialog2.dismiss();
		}
		super.onDestroy();
		clearFields();
	}

}
