/*
 * Shows the older full-screen login and reports its outcome to the game's listener exactly once.
 * onCreate looks up that listener, wires the Facebook helper and the account store to the two
 * input fields, and posts a startup runnable. Each login goes through run, which starts an
 * AsyncTask behind a progress dialog. The tasks come back through the static handle/return
 * methods, which share the mode and state fields. On success, returnLoginResult marks state 1
 * before finish, so finish's cancel report is skipped.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AccountStore;
import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.FacebookHelper;
import com.zz.sdk2.social.ListenerRegistry;
import com.zz.sdk2.social.ProgressHelper;

/**
 * The older full-screen login: account and password on the screen itself, the remembered
 * accounts with the offer to log in again, and Facebook. Like LoginActivity it reports once to
 * the listener of the "listener" extra: state 0 with the code, or state -1 when left.
 */
public class LoginActivity_old extends BaseActivity implements View.OnClickListener {
    /**
     * AppSettings key holding the ordinal of the mode of the last successful login as a string; a
     * Facebook login stores "1".
     */
    static String cacheKey = "l.l.t";
    SDKManager.IBaseListener resultListener;
    FacebookHelper facebookHelper;
    /**
     * Both the success and the cancel report travel through this handler as message 20131129, with
     * the result Intent as its obj.
     */
    private final Handler handler = new LoginOldHandler(this);
    private AccountStore store;
    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Stays NORMAL except while handleLoginResultInMode runs; returnLoginResult reads it to decide
     * on the fbId extra and the stored ordinal.
     */
    private LoginMode mode = LoginMode.NORMAL;
    // 0 pending, 1 logged in, -1 cancel reported
    private int state;

    enum LoginMode {
        NORMAL, LOGIN_FACEBOOK, LOGIN_VK
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_login_common_dl);
        // A missing extra gives id -1 for the registry lookup.
        resultListener = (SDKManager.IBaseListener) ListenerRegistry.get(getIntent().getLongExtra("listener", -1),
                SDKManager.IBaseListener.class);
        facebookHelper = FacebookHelper.getInstance(getBaseContext());
        facebookHelper.init(this, savedInstanceState, new LoginOldFacebookCallback(this));
        facebookHelper.bindLoginButton(R.id.com_zzsdk2_dl_bt_commlogin_facebook);
        accountInput = (EditText) findViewById(R.id.com_zzsdk2_dl_et_account);
        passwordInput = (EditText) findViewById(R.id.com_zzsdk2_dl_et_password);
        store = new AccountStore();
        store.init(this, savedInstanceState);
        store.bindInputs(accountInput, passwordInput);
        setViewClickListener(R.id.com_zzsdk2_dl_bt_login, this);
        // Posted rather than called directly, so the runnable runs on the main looper only after
        // onCreate has returned.
        handler.post(new LoginOldRunnable(this));
    }

    /**
     * With a remembered account and password, offers to log in again as that account.
     */
    void showFirstDialog() {
        // Never offers a dialog on a closing screen, and only when both fields already hold text.
        if (!isFinishing() && accountInput.length() > 0 && passwordInput.length() > 0) {
            setDialog(store.createDialog(new LoginOldAccountCallback(this)));
        }
    }

    /**
     * The player agreed to log in again: the session of the last login logs in.
     */
    boolean checkConsent() {
        // No extra params, so the auto-login task receives only the AccountManager in its argument
        // array.
        run(new LoginOldAutoLoginTask(this), new LoginOldDialogCancelListener(this));
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a dialog is up or a task is running, so only one login runs at a
        // time.
        if (isDialogShowing() || isBusy() || v.getId() != R.id.com_zzsdk2_dl_bt_login) {
            return;
        }
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Both fields are checked after trimming; when both are empty, the account message wins.
        if (account.length() == 0 || password.length() == 0) {
            showToastRes(account.length() == 0 ? R.string.com_zzsdk2_err_account_empty : R.string.com_zzsdk2_err_password_empty);
            return;
        }
        run(new LoginOldResponseTask(this), new LoginOldCancelListener(this), account, password);
    }

    /**
     * Builds the task's arguments with the AccountManager always at index 0, followed by the
     * caller's params. For example, onClick's (account, password) arrives as (AccountManager,
     * account, password).
     */
    private void run(AsyncTask<Object, Integer, ?> task, DialogInterface.OnCancelListener onCancel, Object... params) {
        Object[] args = new Object[params.length + 1];
        args[0] = AccountManager.getInstance(getBaseContext());
        System.arraycopy(params, 0, args, 1, params.length);
        task.execute(args);
        setTask(task);
        setDialog(ProgressHelper.show(this, onCancel));
    }

    static void loginWithAccount(LoginActivity_old activity, String token, LoginMode mode) {
        // The task receives (AccountManager, token, mode).
        activity.run(new LoginOldMethodTask(activity), new LoginOldCancelListener(activity), token, mode);
    }

    static void handleLoginResultInMode(LoginActivity_old activity, LoginResult result, LoginMode mode) {
        // The mode is set only while this result is handled, then reset, so a later password login
        // is not stored or reported as Facebook.
        activity.mode = mode;
        handleLoginResult(activity, result);
        activity.mode = LoginMode.NORMAL;
    }

    static void handleLoginResult(LoginActivity_old activity, LoginResult result) {
        // Any result that is not a LoginResponse is treated as null, which returnLoginResult shows
        // as a connection error.
        returnLoginResult(activity, result instanceof LoginResponse ? (LoginResponse) result : null);
    }

    /**
     * A login reports state 0 and its code, keeps the login mode and finishes; a failure stays
     * on the screen with a message.
     */
    static void returnLoginResult(LoginActivity_old activity, LoginResponse response) {
        activity.dismissDialog();
        // No reply gives the connect error; error code 2 gives the password message; any other
        // code gives the general login error. In every failure case the screen stays open.
        if (response == null || !response.isSuccess()) {
            activity.showToastRes(response == null || !response.hasResponse() ? R.string.com_zzsdk2_err_connect
                    : response.getErrorCode() == 2 ? R.string.com_zzsdk2_login_err_password : R.string.com_zzsdk2_login_err);
            return;
        }
        // Must be set before finish() below, or finish would also send the cancel report.
        activity.state = 1;
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("code", response.code);
        // The fbId extra is added only for a Facebook login whose helper still holds a cached
        // token.
        if (activity.mode == LoginMode.LOGIN_FACEBOOK && activity.facebookHelper.getCachedToken() != null) {
            intent.putExtra("fbId", activity.facebookHelper.getCachedToken());
        }
        activity.handler.obtainMessage(20131129, intent).sendToTarget();
        activity.setResult(RESULT_OK, intent);
        new LoginOldSyncThread(activity, "sync-cache").start();
        // Stores the mode, for example LOGIN_VK as "2".
        AppSettings.putString(activity, cacheKey, String.valueOf(activity.mode.ordinal()));
        activity.finish();
    }

    @Override
    public void finish() {
        // Only a still-pending screen reports cancel; moving to -1 keeps a second finish from
        // reporting again.
        if (state == 0) {
            state = -1;
            Intent intent = new Intent();
            intent.putExtra("state", -1);
            handler.obtainMessage(20131129, intent).sendToTarget();
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the Facebook helper can complete its own login flow.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        store.release();
        facebookHelper.detachActivity();
    }
}
