/*
 * Shows a full-screen registration form, checks the account and passwords, and registers them on a
 * background task. Depending on the needPermit intent extra, the form shows either a consent panel
 * with one checkbox or a permit panel with two, and validateInput checks whichever one is visible.
 * doRegister validates the input, shows a progress dialog and starts RegisterOldTask. The task's
 * RegisterResult comes back through dispatchResult to handleResult. On success the stored account
 * and password go back to the caller in the result intent.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zz.sdk2.model.RegisterResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.ProgressHelper;

public class RegisterActivity_old extends BaseActivity {
    private TextView accountEdit;

    private String account;
    private TextView confirmEdit;
    private View.OnClickListener clickListener = new RegisterOldClickListener(this);
    private String confirmPassword;
    private String password;
    private TextView passwordEdit;
    private boolean needPermit;

    private void initViews(Context context) {
        this.accountEdit = (TextView) findViewById(R.id.com_zzsdk2_et_account);
        this.passwordEdit = (TextView) findViewById(R.id.com_zzsdk2_et_password);
        this.confirmEdit = (TextView) findViewById(R.id.com_zzsdk2_et_password_confirm);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this.clickListener);
        findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(this.clickListener);
        needPermit = getIntent().getBooleanExtra("needPermit", false);
        // The consent panel is the default. With needPermit the panels swap, so only the permit
        // panel is visible and its two text links get the shared click listener.
        setViewVisibility(R.id.com_zzsdk2_panel_consent, View.VISIBLE);
        setViewVisibility(R.id.com_zzsdk2_panel_permit, View.GONE);
        findViewById(R.id.com_zzsdk2_bt_consent).setOnClickListener(clickListener);
        if (needPermit) {
            setViewVisibility(R.id.com_zzsdk2_panel_consent, View.GONE);
            setViewVisibility(R.id.com_zzsdk2_panel_permit, View.VISIBLE);
            findViewById(R.id.com_zzsdk2_login_tv_game).setOnClickListener(clickListener);
            findViewById(R.id.com_zzsdk2_login_tv_personal).setOnClickListener(clickListener);
        }

    }

    // Lets the background register task hand its result back to this activity.
    static void dispatchResult(RegisterActivity_old activity, RegisterResult response) {
        activity.handleResult(response);
    }

    /**
     * Failures leave the form open. Branches are checked in order, so a missing response wins over
     * an error description, and code 2 means an existing account only when no error is set. Unlike
     * RegisterActivity, success sends no register event.
     */
    private void handleResult(RegisterResult response) {
        dismissDialog();
        if (response.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra("result", response);
            intent.putExtra("account", this.account);
            intent.putExtra("password", this.password);
            // -1 is Activity.RESULT_OK; the intent carries the result object and the account and
            // password from the last validation.
            setResult(-1, intent);
            finish();
        } else if (!response.hasResponse()) {
            showToastRes(R.string.com_zzsdk2_err_connect);
        } else if (response.getError() != null) {
            showToast(getString(R.string.com_zzsdk2_reg_err_desc, new Object[]{response.getErrorDesc()}));
        } else if (response.getCode() == 2) {
            showToastRes(R.string.com_zzsdk2_reg_err_account_exist);
        } else {
            showToastRes(R.string.com_zzsdk2_reg_err);
        }
    }

    final void showConsentProtocol() {
        ProtocolDisplay.show(this, getString(R.string.com_zzsdk2_reg_consent_protocol), R.raw.protocol);
    }

    /**
     * Registration starts only when validation passes. The progress dialog gets a cancel listener,
     * and the task is handed to setTask after it starts.
     */
    final void doRegister() {
        if (validateInput()) {
            setDialog(ProgressHelper.show(this, new RegisterOldCancelListener(this)));
            AsyncTask task = new RegisterOldTask(this);
            task.execute(AccountManager.getInstance(getBaseContext()), this.account, this.password);
            setTask(task);
        }
    }

    /**
     * Drops the view and input references on destroy; this layout has no separate dialog to
     * dismiss.
     */
    private void resetState() {
        this.confirmEdit = null;
        this.passwordEdit = null;
        this.accountEdit = null;
        this.confirmPassword = null;
        this.password = null;
        this.account = null;
    }

    /**
     * Stops at the first failing check, showing its message and focusing its view. The order is:
     * the consent box if its panel is visible, else the game and then the personal permit box if
     * the permit panel is visible; then empty account, empty password, empty confirmation,
     * mismatch, the account rule and the password rule. A result of 0 from the rule lookups means
     * the value passed.
     */
    private boolean validateInput() {
        View viewToFocus;
        int errMsgRes;
        if (getViewVisibility(R.id.com_zzsdk2_panel_consent, View.GONE) == View.VISIBLE && !((CheckBox) findViewById(R.id.com_zzsdk2_cb_consent)).isChecked()) {
            errMsgRes = R.string.com_zzsdk2_reg_err_consent;
            viewToFocus = findViewById(R.id.com_zzsdk2_cb_consent);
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
            // Values are trimmed, so "  " counts as empty; the stored fields are reused by
            // doRegister and handleResult.
            this.account = this.accountEdit.getText().toString().trim();
            this.password = this.passwordEdit.getText().toString().trim();
            this.confirmPassword = this.confirmEdit.getText().toString().trim();
            // Example: account "ann", password "secret1" and confirmation "secret1" get past the
            // empty and mismatch checks and reach the account and password rule checks.
            if (this.account.length() == 0) {
                errMsgRes = R.string.com_zzsdk2_err_account_empty;
                viewToFocus = this.accountEdit;
            } else if (this.password.length() == 0) {
                errMsgRes = R.string.com_zzsdk2_err_password_empty;
                viewToFocus = this.passwordEdit;
            } else if (this.confirmPassword.length() == 0) {
                errMsgRes = R.string.com_zzsdk2_err_password_empty;
                viewToFocus = this.confirmEdit;
            } else if (!this.password.equals(this.confirmPassword)) {
                errMsgRes = R.string.com_zzsdk2_err_password_confirm;
                viewToFocus = this.confirmEdit;
            } else {
                errMsgRes = getAccountErrorRes(this.account);
                if (errMsgRes != 0) {
                    viewToFocus = this.accountEdit;
                } else {
                    errMsgRes = getPasswordErrorRes(this.password);
                    if (errMsgRes == 0) {
                        return true;
                    }
                    viewToFocus = this.passwordEdit;
                }
            }
        }
        showToastRes(errMsgRes);
        viewToFocus.requestFocus();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views by id.
        setContentView(R.layout.com_zzsdk2_register);
        initViews(getBaseContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetState();
    }
}
