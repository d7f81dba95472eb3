/*
 * Shows a non-cancelable first login dialog with quick login, account login, registration, VK,
 * Facebook, homepage and consent-protocol entries, and runs the chosen login as an async task
 * behind a progress dialog. Results from the tasks, the Facebook and Google Play callbacks, and
 * child activities all meet in handleLoginResult. That method returns a success, opens an unlock
 * dialog for a locked account, or shows an error toast. A success goes through returnLoginResult,
 * which posts a state-0 result Intent to the handler as message 20131129, records the login mode
 * and finishes. Otherwise finish posts a state -1 Intent instead. The caller's listener travels
 * only as a ListenerRegistry id, kept in the Intent and in saved state.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.zz.sdk2.model.UserInfo2;
import com.zz.sdk2.model.AccountResponse;
import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AccountStore;
import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.FacebookHelper;
import com.zz.sdk2.social.GooglePlayHelper;
import com.zz.sdk2.social.ListenerRegistry;
import com.zz.sdk2.social.ProgressHelper;
import com.zz.sdk2.social.VkHelper;
import com.zz.sdk2.widget.PermitDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which returnLoginResult stores the ordinal code of the login mode through
     * AppSettings.
     */
    static String cacheKey = "l.l.t";
    PopupWindow popupWindow;
    Button confirmButton;
    boolean popupShowing = false;
    boolean active;
    EditText passwordField;
    /**
     * 0 while pending, 1 once returnLoginResult has run, -1 once finish has sent the cancel
     * callback; finish posts the cancel Intent only while the value is 0.
     */
    private int loginState = 0;

    /**
     * Receives message 20131129 carrying the result Intent, for both success (state 0) and cancel
     * (state -1).
     */
    private Handler handler = new LoginHandler(this);

    SDKManager.IBaseListener baseListener;
    /**
     * account is set by showUnlockDialog and password by validatePassword; loginWithPassword sends
     * both.
     */
    private String account, password;

    private AsyncTask loginTask;
    private SDKConfig config;
    private boolean needPermit;
    /**
     * Static, so the value from the most recent start2 call is shared by every instance; onClick
     * forwards it to LoginCommonActivity.
     */
    private static boolean autoLogin;

    AccountStore adHelper;

    /**
     * Only the registry id of the listener goes into the Intent. Boolean extras are added only
     * when true, so readers fall back to their false default. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start this screen.
     */
    static void start2(Context context, SDKManager.IBaseListener listener, boolean needPermit, boolean autoLogin) {
        LoginActivity.autoLogin = autoLogin;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("listener", ListenerRegistry.register(listener));
        if (needPermit) {
            intent.putExtra("needPermit", needPermit);
        }
        if (autoLogin) {
            intent.putExtra("autoLogin", autoLogin);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded before bindDialogButtons, which reads the homepage URL from it.
        config = SDKManager.getInstance(getBaseContext()).getConfig();

        needPermit = getIntent().getBooleanExtra("needPermit", false);

        adHelper = new AccountStore();
        adHelper.init(this, savedInstanceState);

        restoreListener(getIntent(), savedInstanceState);

        // The helpers must exist before bindDialogButtons, which calls
        // facebookHelper.bindLoginButton and facebookHelper.autoLogin.
        initFacebookLogin(savedInstanceState);
        initVkLogin(savedInstanceState);
        initGooglePlayLogin(savedInstanceState);

        // Creates dialog3 and sets its content; bindDialogButtons looks views up in it, so this
        // call has to come first.
        showFirstDialog();
        bindDialogButtons(this, this);

        if (needPermit) {
            PermitDialog.showPermitDialog(this);
        }
    }

    /**
     * Binds the click handlers of the first login dialog's buttons.
     */
    private void bindDialogButtons(Context context, View.OnClickListener cml) {
        // Most buttons route to cml, so onClick dispatches them by view id; context is used only
        // to read the homepage URL.
        Dialog dl = dialog3;
        dialog3.findViewById(R.id.com_sdk2_dl_feedback).setOnClickListener(
                new FeedbackClickListener(this));
        // The helper binds the Facebook button first. Any click listener set on that same view
        // afterwards replaces the one bound here.
        facebookHelper.bindLoginButton(dialog3, R.id.com_zzsdk2_dl_bt_login_facebook);
        View forceCheck = dialog3.findViewById(R.id.com_zzsdk2_dl_bt_login_facebook);
        if (forceCheck instanceof LoginButton) {
            LoginButton loginButton = (LoginButton) forceCheck;
            loginButton.setOnClickListener(new AgreeClickListener(this));
        }
        setDialogViewClickListener(dl, R.id.com_zzsdk2_dl_bt_register, cml);
        View homePage = dl.findViewById(R.id.com_zzsdk2_bt_login_homepage);
        // The homepage button is hidden when the configured URL is null or empty, e.g. "", and
        // otherwise routed to onClick.
        CharSequence url = config.getHomePage(context);
        if (url == null || url.length() == 0) {
            if (homePage != null) {
                homePage.setVisibility(View.GONE);
            }
        } else {
            if (homePage != null) {
                homePage.setOnClickListener(cml);
            }
        }
        setDialogViewClickListener(dl, R.id.com_zzsdk2_dl_bt_quick_login, cml);
        // The VK button stays visible only when VkHelper reports it is available.
        if (VkHelper.isAvailable()) {
            setDialogViewClickListener(dl, R.id.com_zzsdk2_dl_bt_login_vk, cml);
        } else {
            setDialogViewVisibility(dl, R.id.com_zzsdk2_dl_bt_login_vk, View.GONE);
        }
        setDialogViewClickListener(dl, R.id.com_zzsdk2_dl_bt_common_login, cml);
        setDialogViewClickListener(dl, R.id.com_zzsdk2_dl_bt_consent, cml);

        // A non-null dialog from the Facebook auto-login is handed to setDialog, as the progress
        // dialogs are.
        Dialog superDialog = facebookHelper.autoLogin();
        if (superDialog != null) {
            setDialog(superDialog);
        }
    }

    /**
     * code() is the ordinal as a string, e.g. LOGIN_VK gives "2". Stored codes therefore change
     * meaning if the constants are reordered.
     */
    enum LoginMode {
        NORMAL, LOGIN_FACEBOOK, LOGIN_VK, LOGIN_GOOGLEPLAY;

        public String code() {
            return String.valueOf(ordinal());
        }
    }

    /**
     * pendingLoginMode marks a VK login that was started and is consumed in onResume.
     * currentLoginMode is set only while handleLoginResult(response, mode) runs, and it chooses
     * the extras added to the result.
     */
    private LoginMode pendingLoginMode = LoginMode.NORMAL;
    private LoginMode currentLoginMode = LoginMode.NORMAL;

    /**
     * 尝试从保存的Intent信息中恢复监听对象
     */
    private void restoreListener(Intent intent, Bundle savedInstanceState) {
        // Saved state is checked before the Intent, with -1 meaning absent. Any id of 0 or below
        // is ignored. A registry miss keeps the listener that was already held.
        long lId = -1;
        if (savedInstanceState != null) {
            lId = savedInstanceState.getLong("listener", -1);
        }
        if (lId == -1 && intent != null) {
            lId = intent.getLongExtra("listener", -1);
        }
        if (lId <= 0) {// 取不到 listener
            return;
        }
        SDKManager.IBaseListener l0 = (SDKManager.IBaseListener) ListenerRegistry.get(lId,
                SDKManager.IBaseListener.class);
        if (l0 != null) {
            baseListener = l0;
        }
    }

    FacebookHelper facebookHelper;

    private void initFacebookLogin(Bundle savedInstanceState) {
        facebookHelper = FacebookHelper.getInstance(getBaseContext());
        // Facebook results come back through FacebookLoginCallback, which holds this activity.
        facebookHelper.init(this, savedInstanceState, new FacebookLoginCallback(this));
    }

    VkHelper vkHelper;

    private void initVkLogin(Bundle savedInstanceState) {
        vkHelper = VkHelper.getInstance(getBaseContext());
    }

    GooglePlayHelper googlePlayHelper;

    private void initGooglePlayLogin(Bundle savedInstanceState) {
        googlePlayHelper = GooglePlayHelper.getInstance(getBaseContext());
        // Google Play results come back through GooglePlayLoginCallback; connect and disconnect
        // follow onStart and onStop.
        googlePlayHelper.init(this, savedInstanceState, new GooglePlayLoginCallback(this));
    }

    private void showUnlockDialog(String acc) {
        // Only one unlock dialog is kept; a previous one is dismissed before it is replaced.
        if (unlockDialog != null) {
            unlockDialog.dismiss();
        }
        Dialog superDialog = new Dialog(this);
        unlockDialog = superDialog;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.com_zzsdk2_login_unlock, null);
        superDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        superDialog.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
        superDialog.show();
        superDialog.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with the password field.
        superDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // cancelable and keylistener
        superDialog.setCancelable(false);
        superDialog.setOnKeyListener(new BackKeyListener(this));

        // A null account becomes "", which is both displayed and later sent by loginWithPassword.
        account = acc == null ? "" : acc;
        Button btn = (Button) (view.findViewById(R.id.com_zzsdk2_dl_button_account));
        btn.setText(account);
        // passwordField and unlockTipView are kept so that validatePassword and showUnlockFailed
        // can reach them after this method returns.
        passwordField = (EditText) view.findViewById(R.id.com_zzsdk2_ed_unlock_password);
        Button confirm = (Button) view.findViewById(R.id.com_zzsdk2_dl_bt_unlock_confirm);
        unlockTipView = (TextView) view.findViewById(R.id.com_zzsdk2_unlock_failed_tip);
        confirm.setOnClickListener(new UnlockClickListener(this));
        ImageView unlockPasswordTip = (ImageView) view.findViewById(R.id.com_zzsdk2_dl_show_pwd);
        unlockPasswordTip.setOnClickListener(new PasswordTipClickListener(this));
    }

    /**
     * Shows the first login dialog.
     */
    private void showFirstDialog() {
        dialog3 = new Dialog(this);
        // Same window setup as the unlock dialog: no title, custom background, shown before its
        // content is set.
        dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题
        dialog3.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
        dialog3.show();
        dialog3.setContentView(R.layout.com_zzsdk2_login_first_dl);
        dialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // cancelable and keylistener
        dialog3.setCancelable(false);
        dialog3.setOnKeyListener(new BackKeyListener(this));
    }

    private Dialog dialog3;
    private Dialog unlockDialog;

    final boolean checkConsent() {
        // Consent is enforced only while the consent panel is visible; if the panel is missing or
        // hidden, the check passes. The consent view is cast to CheckBox.
        if (getDialogViewVisibility(dialog3, R.id.com_zzsdk2_dl_panel_consent, View.GONE) == View.VISIBLE) {
            View consentField = dialog3.findViewById(R.id.com_zzsdk2_dl_cb_consent);
            if (!((CheckBox) consentField).isChecked()) {
                showToastRes(R.string.com_zzsdk2_reg_err_consent);
                consentField.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a tracked dialog is showing or a task is busy. An id of -1
        // equals View.NO_ID.
        if (isDialogShowing() || isBusy()) {
            return;
        }
        int id = v.getId();
        if (id == -1) {
            return;
        }
        // Account login and registration both require consent. Each opens its activity for a
        // result, which onActivityResult matches by request code.
        if (id == R.id.com_zzsdk2_dl_bt_common_login) {
            if (!checkConsent()) {
                return;
            }
            Intent intent = new Intent(getBaseContext(), LoginCommonActivity.class);
            if (needPermit) {
                intent.putExtra("needPermit", needPermit);
            }
            if (autoLogin) {
                intent.putExtra("autoLogin", autoLogin);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, LOGIN_COMMON_REQUEST_CODE);
        } else if (id == R.id.com_zzsdk2_dl_bt_register) {
            if (!checkConsent()) {
                return;
            }
            Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
            if (needPermit) {
                intent.putExtra("needPermit", needPermit);
            }
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REGISTER_REQUEST_CODE);
        } else if (id == R.id.com_zzsdk2_bt_login_homepage) {
            // The URL is read again at click time. Parse or launch failures, such as having no app
            // to handle the Intent, are caught and printed.
            try {
                CharSequence url = config.getHomePage(getBaseContext());
                if (url != null) {
                    Uri uri = Uri.parse(String.valueOf(url));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.com_zzsdk2_dl_bt_quick_login) {
            if (!checkConsent()) {
                return;
            }
            quickLogin();
        } else if (id == R.id.com_zzsdk2_dl_bt_login_vk) {
            if (!checkConsent()) {
                return;
            }
            // Starting a VK login does not log in yet; the actual account login happens in
            // onResume after VK returns.
            enableVkLogin();
        } else if (id == R.id.com_zzsdk2_dl_bt_consent) {
            // The protocol text can be opened without consent, so a user can read it before
            // checking the box.
            ProtocolDisplay.show(this,
                    getString(R.string.com_zzsdk2_reg_consent_protocol),
                    R.raw.protocol);
        }
    }

    private void enableVkLogin() {
        // The VK mode is recorded only when startLogin reports that it began.
        if (vkHelper != null && vkHelper.startLogin()) {
            pendingLoginMode = LoginMode.LOGIN_VK;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        restoreListener(intent, null);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // returnLoginResult sets loginState to 1 before calling this method, so a success never
        // also sends a cancel. A second finish after a cancel skips this block too.
        if (loginState != 1 && loginState != -1) {
            loginState = -1;

            Intent intent = new Intent();
            intent.putExtra("state", -1);
            Message msg = handler.obtainMessage(20131129, intent);
            msg.sendToTarget();

            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dialog3 is dismissed in onPause and shown again here.
        dialog3.show();
        facebookHelper.onStop();
        VkHelper.onResume(this);
        // The VK account login runs only if a VK login was pending and the Facebook helper reports
        // no login required. The pending mode is reset either way, so it runs at most once per
        // resume.
        if (!facebookHelper.isLoginRequired() && pendingLoginMode == LoginMode.LOGIN_VK) {
            loginWithAccount(vkHelper.getUserId(), LoginMode.LOGIN_VK);
        }
        pendingLoginMode = LoginMode.NORMAL;
    }

    private static final int REGISTER_REQUEST_CODE = 101;
    private static final int LOGIN_COMMON_REQUEST_CODE = 104;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every helper sees each result before this activity's own request codes are handled.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
        googlePlayHelper.onActivityResult(requestCode, resultCode, data);
        VkHelper.onActivityResult(this, requestCode, resultCode, data);
        // Only RESULT_OK is handled. A registration result goes through handleLoginResult, so it
        // can still show a lock or error. A common-login result is returned directly as a success.
        // data is assumed non-null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REGISTER_REQUEST_CODE: {
                    AccountResponse response = (AccountResponse) data
                            .getSerializableExtra("result");
                    data.getStringExtra("account");
                    data.getStringExtra("password");
                    handleLoginResult(response);
                    break;
                }
                case LOGIN_COMMON_REQUEST_CODE: {
                    LoginResponse response = (LoginResponse) data.getSerializableExtra("result");
                    returnLoginResult(response);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private void handleLoginResult(LoginResult response) {
        // The progress dialog is dismissed before any branch runs. A success is cast to
        // LoginResponse.
        dismissDialog();
        if (response.isSuccess()) {// 成功
            returnLoginResult((LoginResponse) response);
        } else {
            if (response.isLocked()) {
                showUnlockDialog(response.account);
                // show dialog
            } else {
                int errRes;
                // No response gives the connection error. A response with an error code toasts its
                // message and returns. A response without an error code gives the generic login
                // error.
                if (!response.hasResponse()) {
                    errRes = R.string.com_zzsdk2_err_connect;
                } else {
                    if (response.getErrorCode() != null) {
                        showToast(getString(R.string.com_zzsdk2_login_err_desc, response.getErrorMessage()));
                        return;
                    } else {
                        errRes = R.string.com_zzsdk2_login_err;
                    }
                }
                showToastRes(errRes);
            }
        }
    }

    // Entry points for the login tasks.
    static void handleLoginResult(LoginActivity activity, LoginResult response) {
        activity.handleLoginResult(response);
    }

    static void handleLoginResultInMode(LoginActivity activity, LoginResult response, LoginMode mode) {
        activity.handleLoginResult(response, mode);
    }

    // Handles the result as a login of the given mode, then resets the mode.
    private void handleLoginResult(LoginResult response, LoginMode mode) {
        // The mode is visible to returnLoginResult and sendLoginEvent, which run synchronously
        // inside the call; it is reset to NORMAL afterwards.
        currentLoginMode = mode;
        handleLoginResult(response);
        currentLoginMode = LoginMode.NORMAL;
    }

    /**
     * 登录成功后返回结果给调用方并结束当前界面
     */
    private void returnLoginResult(LoginResponse response) {
        // Set before finish so that the cancel path in finish is skipped.
        loginState = 1;// 登录成功
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("code", response.code);
        // Provider extras are added per mode and only when non-null. For Google Play the user id
        // goes under K_GP_ACCESS_ACCOUNT.
        if (currentLoginMode == LoginMode.LOGIN_FACEBOOK) {
            String token = facebookHelper != null ? facebookHelper.getCachedToken() : null;
            if (token != null) {
                intent.putExtra("fbId", token);
            }
        } else if (currentLoginMode == LoginMode.LOGIN_VK) {
            String vkId = vkHelper != null ? vkHelper.getUserId() : null;
            if (vkId != null) {
                intent.putExtra("vkId", vkId);
            }
            vkId = vkHelper != null ? vkHelper.getSerializedAccessToken() : null;
            if (vkId != null) {
                intent.putExtra("vkAccessTokenSerialize", vkId);
            }
        } else if (currentLoginMode == LoginMode.LOGIN_GOOGLEPLAY) {
            String accessTokenSerialize = googlePlayHelper != null ? googlePlayHelper.getUserId() : null;
            if (accessTokenSerialize != null) {
                intent.putExtra(SDKManager.IBaseListener.K_GP_ACCESS_ACCOUNT, accessTokenSerialize);
            }
            accessTokenSerialize = googlePlayHelper != null ? googlePlayHelper.getAccessTokenSerialize() : null;
            if (accessTokenSerialize != null) {
                intent.putExtra("gpAccessTokenSerialize", accessTokenSerialize);
            }
        }

        // 1.先发送界面回调
        Message msg = handler.obtainMessage(20131129, intent);
        // The success Intent is queued to the handler before finish runs.
        handler.sendMessage(msg);

        // 2.发送登录事件
        sendLoginEvent();

        // 3.告诉父界面
        setResult(RESULT_OK, intent);

        // 4.异步同步缓存
        new LoginPrefetchThread(this, "sync-cache").start();

        // 5. cache current login-mode
        AppSettings.putString(this, cacheKey, currentLoginMode.code());

        finish();
    }

    void loginWithAccount(String account, LoginMode mode) {
        // The task receives the AccountManager, the account id and the mode. It is tracked with
        // setTask, and its progress dialog gets a LoginCancelListener.
        LoginMethodTask task = new LoginMethodTask(this);
        task.execute(AccountManager.getInstance(getBaseContext()), account, mode);
        setTask(task);
        setDialog(ProgressHelper.show(this, new LoginCancelListener(this)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Helpers are released, and the unlock dialog is dismissed, before clearReferences nulls
        // the fields.
        adHelper.release();
        googlePlayHelper.release();
        facebookHelper.detachActivity();
        VkHelper.onDestroy(this);
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
        clearReferences();
    }

    private void clearReferences() {
        if (loginTask != null) {
            // cancel(true) may interrupt a running task, and dropping the reference lets the
            // activity be collected.
            loginTask.cancel(true);
            loginTask = null;
        }
        baseListener = null;
        adHelper = null;
        facebookHelper = null;
        googlePlayHelper = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is registered again to get a fresh id; restoreListener reads that id from
        // saved state when the activity is recreated.
        facebookHelper.onSaveInstanceState(outState);
        if (baseListener != null) {
            outState.putLong("listener", ListenerRegistry.register(baseListener));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        facebookHelper.onCreate(savedInstanceState);
        // The listener is restored from the Bundle alone, since the Intent is passed as null.
        restoreListener(null, savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        googlePlayHelper.disconnect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        googlePlayHelper.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onStart();
        // Hidden while paused; onResume shows it again.
        dialog3.dismiss();
    }

    final void showUnlockFailed() {
        // The tip is made visible if it was GONE, then shown in red with the locked-failed text.
        if (unlockTipView != null && unlockTipView.getVisibility() == View.GONE) {
            unlockTipView.setVisibility(View.VISIBLE);
        }
        unlockTipView.setText(R.string.com_zzsdk2_err_locked_failed);
        unlockTipView.setTextColor(Color.RED);
    }

    TextView unlockTipView;

    final void quickLogin() {
        // Quick login needs only the AccountManager. The task and progress dialog are tracked like
        // the other login paths.
        LoginTask task = new LoginTask(this);
        task.execute(AccountManager.getInstance(getBaseContext()));
        setTask(task);
        setDialog(ProgressHelper.show(this, new LoginCancelListener(this)));
    }

    /**
     * Uses the account stored by showUnlockDialog and the password read by validatePassword.
     */
    final void loginWithPassword() {
        // 检查password
        if (!validatePassword())
            return;

        PasswordLoginTask passwordTask = new PasswordLoginTask(this);
        passwordTask.execute(AccountManager.getInstance(getBaseContext()), account, password);
        setTask(passwordTask);
        setDialog(ProgressHelper.show(this, new LoginCancelListener(this)));
    }

    private boolean validatePassword() {
        // The text is trimmed, so whitespace only, e.g. "   ", counts as empty: the user gets a
        // toast and focus returns to the field.
        password = passwordField.getText().toString().trim();
        if (password.length() == 0) {
            int stringRes = R.string.com_zzsdk2_err_password_empty;
            View focusView = passwordField;
            showToastRes(stringRes);
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    private void sendLoginEvent() {
        // The event is sent only when AccountManager has a current user. userId is sent as a
        // string, and fbId is added only for a Facebook login.
        UserInfo2 userInfo = AccountManager.getInstance(getBaseContext()).getCurrentUser();
        if (userInfo != null) {
            Intent loginIntent = new Intent();
            loginIntent.putExtra("sdk.userID", String.valueOf(userInfo.userId));
            loginIntent.putExtra("sdk.userName", userInfo.userName);
            if (currentLoginMode == LoginMode.LOGIN_FACEBOOK) {
                String token = facebookHelper != null ? facebookHelper.getCachedToken() : null;
                if (token != null) {
                    loginIntent.putExtra("fbId", token);
                }
            }
            ThirdPlugin.sendSDKEvent(ThirdPlugin.SDKEvent.LOGIN, loginIntent);
        }
    }

}
