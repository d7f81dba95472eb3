/*
 * Shows a registration form inside a non-cancelable dialog over this activity, checks the entered
 * account and passwords, and registers them on a background task. A commit click leads to
 * doRegister, which validates the input, shows a progress dialog and starts the task. The task
 * hands its RegisterResult back through dispatchResult. On success the activity reports a register
 * event to the third-party plugin config, may open the feedback screen, and returns the account
 * and password to its caller. The account and password fields hold the values read by the last
 * validation, and the success intent reuses them.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zz.sdk2.model.RegisterResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.ProgressHelper;

public class RegisterActivity extends BaseActivity {
    /**
     * The form dialog is created in onCreate, hidden in onPause, shown again in onResume, and
     * dismissed and dropped in onDestroy.
     */
    private Dialog dialog6;
    private TextView accountEdit;
    private TextView passwordEdit;
    private TextView confirmEdit;
    private String account;
    private String password;
    private String confirmPassword;
    private boolean needPermit;
    private View.OnClickListener clickListener = new RegisterClickListener(this);

    private void initViews(Context context) {
        accountEdit = (TextView) dialog6.findViewById(R.id.com_zzsdk2_dl_et_account);
        passwordEdit = (TextView) dialog6.findViewById(R.id.com_zzsdk2_dl_et_password);
        confirmEdit = (TextView) dialog6.findViewById(R.id.com_zzsdk2_dl_et_password_confirm);
        setDialogViewVisibility(this.dialog6, R.id.com_zzsdk2_dl_cb_consent, View.VISIBLE);
        dialog6.findViewById(R.id.com_zzsdk2_dl_bt_consent).setOnClickListener(clickListener);
        dialog6.findViewById(R.id.com_zzsdk2_dl_bt_commit).setOnClickListener(clickListener);
        needPermit = getIntent().getBooleanExtra("needPermit", false);
    }

    // Lets the background register task hand its result back to this activity.
    static void dispatchResult(RegisterActivity activity, RegisterResult response) {
        activity.handleResult(response);
    }

    /**
     * Any failure keeps the form open so the user can retry. The branches are tried in order, so a
     * missing response wins over an error description, and code 2 counts as an existing account
     * only when no error is set.
     */
    private void handleResult(RegisterResult response) {
        dismissDialog();
        if (response.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra("result", response);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            // Sent before finishing. An Exception thrown by the plugin listener is caught in
            // ThirdPlugin.sendSDKEvent and does not stop the result from being returned.
            notifyRegisterEvent(response);
            // The game may ask new players for a phone number and an e-mail address.
            if (AppSettings.isRegisterFeedback()) {
                startActivity(new Intent(this, FeedbackActivity.class));
            }
            // -1 is Activity.RESULT_OK; the caller gets the result object plus the account and
            // password from the last validation.
            setResult(-1, intent);
            finish();
        } else if (!response.hasResponse()) {
            showToastRes(R.string.com_zzsdk2_err_connect);
        } else if (response.getError() != null) {
            showToast(getString(R.string.com_zzsdk2_reg_err_desc, response.getErrorDesc()));
        } else if (response.getCode() == 2) {
            showToastRes(R.string.com_zzsdk2_reg_err_account_exist);
        } else {
            showToastRes(R.string.com_zzsdk2_reg_err);
        }
    }

    /**
     * Reports a successful registration as a REGISTER event carrying the user id as a string and
     * the user name; returns false for a null or failed result.
     */
    private boolean notifyRegisterEvent(RegisterResult response) {
        boolean notify = false;
        if (response != null && response.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra(ThirdPlugin.SDKEvent.K_USERID, String.valueOf(response.userId));
            intent.putExtra(ThirdPlugin.SDKEvent.K_USERNAME, response.userName);
            ThirdPlugin.sendSDKEvent(ThirdPlugin.SDKEvent.REGISTER, intent);
            notify = true;
        }
        return notify;
    }

    private void createDialog() {
        dialog6 = new Dialog(this);
        dialog6.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog6.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
        dialog6.show();
        dialog6.setContentView(R.layout.com_zzsdk2_register_dl);
        // Clearing this flag lets the soft keyboard open for the dialog's text fields.
        dialog6.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The back key and outside touches do not close the dialog; keys go through
        // RegisterKeyListener instead.
        dialog6.setCancelable(false);
        dialog6.setOnKeyListener(new RegisterKeyListener(this));
    }

    final void showConsentProtocol() {
        ProtocolDisplay.show(this, getString(R.string.com_zzsdk2_reg_consent_protocol), R.raw.protocol);
    }

    /**
     * When validation fails, only its toast appears. Otherwise the task receives the account
     * manager and the trimmed account and password that validateInput just stored.
     */
    final void doRegister() {
        if (validateInput()) {
            setDialog(ProgressHelper.show(this, new RegisterCancelListener(this)));
            AsyncTask task = new RegisterLoginTask(this);
            task.execute(AccountManager.getInstance(getBaseContext()), account, password);
            setTask(task);
        }
    }

    private void resetState() {
        confirmEdit = null;
        passwordEdit = null;
        accountEdit = null;
        confirmPassword = null;
        password = null;
        account = null;
        if (dialog6 != null) {
            dialog6.dismiss();
            dialog6 = null;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem, showing its message and focusing
     * its view: consent box, both permit boxes, empty account, empty password, empty confirmation,
     * mismatch, then the account and password rules, where 0 means the value passed. Example:
     * password "abc" with confirmation "abd" gives the mismatch message and focuses the
     * confirmation field.
     */
    private boolean validateInput() {
        View viewToFocus;
        int errMsgRes;
        if (getDialogViewVisibility(this.dialog6, R.id.com_zzsdk2_dl_panel_consent, View.GONE) == View.VISIBLE && !((CheckBox) dialog6.findViewById(R.id.com_zzsdk2_dl_cb_consent)).isChecked()) {
            errMsgRes = R.string.com_zzsdk2_reg_err_consent;
            viewToFocus = dialog6.findViewById(R.id.com_zzsdk2_dl_cb_consent);
        } else {
            if (getViewVisibility(R.id.com_zzsdk2_panel_permit, View.GONE) == View.VISIBLE) {
                viewToFocus = findViewById(R.id.com_zzsdk2_login_permit_cb_game);
                if (!((CheckBox) viewToFocus).isChecked()) {
                    errMsgRes = R.string.com_zzsdk2_permit_tip_need_select_all;
                    showToastRes(errMsgRes);
                    viewToFocus.requestFocus();
                    return false;
                }
                viewToFocus = findViewById(R.id.com_zzsdk2_login_permit_cb_personal);
                if (!((CheckBox) viewToFocus).isChecked()) {
                    errMsgRes = R.string.com_zzsdk2_permit_tip_need_select_all;
                    showToastRes(errMsgRes);
                    viewToFocus.requestFocus();
                    return false;
                }
            }
            // Values are trimmed, so " bob " is stored as "bob" and input of only spaces counts as
            // empty.
            account = accountEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            confirmPassword = confirmEdit.getText().toString().trim();
            if (account.length() == 0) {
                errMsgRes = R.string.com_zzsdk2_err_account_empty;
                viewToFocus = accountEdit;
            } else if (password.length() == 0) {
                errMsgRes = R.string.com_zzsdk2_err_password_empty;
                viewToFocus = passwordEdit;
            } else if (confirmPassword.length() == 0) {
                errMsgRes = R.string.com_zzsdk2_err_password_empty;
                viewToFocus = confirmEdit;
            } else if (!password.equals(confirmPassword)) {
                errMsgRes = R.string.com_zzsdk2_err_password_confirm;
                viewToFocus = confirmEdit;
            } else {
                errMsgRes = getAccountErrorRes(account);
                if (errMsgRes != 0) {
                    viewToFocus = accountEdit;
                } else {
                    errMsgRes = getPasswordErrorRes(password);
                    if (errMsgRes == 0) {
                        return true;
                    }
                    viewToFocus =passwordEdit;
                }
            }
        }
        showToastRes(errMsgRes);
        viewToFocus.requestFocus();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDialog();
        initViews(getBaseContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and dismisses the dialog so it does not outlive the
        // activity.
        resetState();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the dialog while the activity is not in the foreground; onResume shows it again.
        dialog6.dismiss();

    }

    @Override
    protected void onResume() {
        super.onResume();
        dialog6.show();

    }


}
