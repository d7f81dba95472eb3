/*
 * Runs a login screen inside a non-cancelable dialog hosted by the activity. The screen offers
 * account/password login, VK login, and links to the password recovery and password change
 * screens. onCreate reads the caller's listener id, sets up the Facebook and VK helpers, shows the
 * dialog, binds the inputs to an AccountStore and wires the clicks, then either shows a permit
 * dialog or schedules an auto-login. Logins run as AsyncTasks, and the static dispatch methods
 * lead into handleLoginResult or handleLoginResponse. finishWithResponse posts message 20131129 to
 * the handler, sets RESULT_OK, stores the login mode's code under cacheKey and finishes; otherwise
 * finish() reports state -1 once, tracked by resultState.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zz.sdk2.model.AccountResponse;
import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.model.ModifyResponse;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AccountStore;
import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.FacebookHelper;
import com.zz.sdk2.social.ListenerRegistry;
import com.zz.sdk2.social.Logger;
import com.zz.sdk2.social.ProgressHelper;
import com.zz.sdk2.social.VkHelper;
import com.zz.sdk2.widget.LAutoCompleteTextView;
import com.zz.sdk2.widget.PermitDialog;

public class LoginCommonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key under which the last successful login mode is saved as its ordinal string;
     * tryAutoLogin and restoreLoginState read it back through LoginMode.fromCode.
     */
    static String cacheKey = "l.l.t";
    EditText accountInput;
    EditText passwordInput;
    private Button showPwdTipButton;
    PopupWindow tipPopup;

    /**
     * Caller's callback, looked up in ListenerRegistry by the long id from saved state or the
     * "listener" intent extra; it stays null when no id above zero resolves.
     */
    SDKManager.IBaseListener listener;

    /**
     * Holds the whole login layout, so every input and button is found through this dialog rather
     * than the activity content; onPause hides it and onResume shows it again.
     */
    private Dialog dialog4;
    

    AccountStore loginManager;
    FacebookHelper facebookSession;
    VkHelper vkSession;

    private SDKConfig config;

    private AsyncTask loginTask;

    /**
     * Read from the "needPermit" extra; when true, onCreate shows the permit dialog instead of
     * scheduling auto-login.
     */
    private boolean needPermit;

    /**
     * Chooses the label of the tip button in the show-password popup: the dismiss text when true,
     * the show text when false.
     */
    boolean passwordShown = false;

    /**
     * 0 while no outcome is set, 1 after a successful result, -1 after finish() has reported a
     * cancel; finish() only sends the cancel message from 0, so the caller is told at most once
     * and never after success.
     */
    private int resultState = 0;

    /**
     * Set to LOGIN_VK once a VK login has started; onResume consumes it and always resets it to
     * NORMAL.
     */
    private LoginMode pendingMode = LoginMode.NORMAL;

    /**
     * Mode of the login whose result is being handled; finishWithResponse reads it to add the
     * Facebook or VK extras and to store the mode code.
     */
    private LoginMode currentMode = LoginMode.NORMAL;

    /**
     * Target both for the 20131129 result messages and for the posted auto-login runnables.
     */
    private Handler handler = new LoginHandler(this);
    
    /**
     * Must run after showLoginDialog and after loginManager and facebookSession exist, because
     * every lookup goes through dialog4. The VK button gets the click listener only when VkHelper
     * reports VK available; otherwise it is made INVISIBLE, which keeps its space in the layout.
     */
    private void initDialogViews(Context context, View.OnClickListener clickListener){
    	facebookSession.bindLoginButton(dialog4, R.id.com_zzsdk2_dl_bt_commlogin_facebook);
    	setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_bt_login, clickListener);
        setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_forget_password, clickListener);
        setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_modify_password, clickListener);
        setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_bt_account_select, clickListener);
        setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_show_pwd, clickListener);
        if (VkHelper.isAvailable()) {
        	setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_common_vk_login, clickListener);
        } else {
            setDialogViewVisibility(dialog4, R.id.com_zzsdk2_dl_common_vk_login, View.INVISIBLE);
        }
        setDialogViewClickListener(dialog4, R.id.com_zzsdk2_dl_bt_common_login, clickListener);
        accountInput = (EditText) dialog4.findViewById(R.id.com_zzsdk2_dl_et_account);
		passwordInput = (EditText) dialog4.findViewById(R.id.com_zzsdk2_dl_et_password);
        loginManager.bindInputs(accountInput, passwordInput);
    }

    /**
     * Saved state wins over the intent: the intent extra is read only when the bundle is absent or
     * lacks the key (-1). Ids of 0 or below are ignored, and a registry miss leaves the current
     * listener in place, so a new intent without an id keeps the old one.
     */
    private void readListener(Intent intent, Bundle savedInstanceState) {
        long listenerId = -1;
        if (savedInstanceState != null) {
            listenerId = savedInstanceState.getLong("listener", -1);
        }
        if (listenerId == -1 && intent != null) {
            listenerId = intent.getLongExtra("listener", -1);
        }

        if (listenerId > 0) {
            SDKManager.IBaseListener listener = (SDKManager.IBaseListener) ListenerRegistry.get(listenerId,
                    SDKManager.IBaseListener.class);
            if (listener != null) {
                this.listener = listener;
            }
        }
    }

    /**
     * Gets the shared Facebook helper and initialises it with this activity, the saved state and a
     * FacebookLoginCallback bound to this activity.
     */
    private void initFacebook(Bundle savedInstanceState) {
        facebookSession = FacebookHelper.getInstance(getBaseContext());
        facebookSession.init(this, savedInstanceState, new FacebookLoginCallback(this));
    }

    private void initVk(Bundle savedInstanceState) {
        vkSession = VkHelper.getInstance(getBaseContext());
    }

    // Entry points for the helper classes to reach the private handlers.
    static void dispatchLoginResult(LoginCommonActivity activity, LoginResult result, LoginMode mode) {
        activity.handleLoginResultWithMode(result, mode);
    }

    static void dispatchLoginResponse(LoginCommonActivity activity, LoginResponse response) {
        activity.handleLoginResponse(response);
    }

    static void dispatchAccountLogin(LoginCommonActivity activity, String account, LoginMode mode) {
        activity.loginWithAccount(account, mode);
    }

    /**
     * The code stored under cacheKey is the ordinal as a decimal string, so NORMAL is "0",
     * LOGIN_FACEBOOK "1" and LOGIN_VK "2"; reordering the constants changes what already saved
     * codes mean.
     */
    static enum LoginMode {
        NORMAL, LOGIN_FACEBOOK, LOGIN_VK;
        public String toCode() {
            return String.valueOf(this.ordinal());
        }

        /**
         * Returns null instead of throwing for null, non-numeric or out-of-range input, e.g. "7"
         * or "abc"; callers treat null as no saved mode.
         */
        public static LoginMode fromCode(String code) {
            try {
                if (code != null) {
                    int index = Integer.parseInt(code);
                    if (index >= 0 && index < values().length) {
                        return values()[index];
                    }
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * finishWithResponse runs synchronously inside handleLoginResult and sees the mode, and the
     * reset afterwards keeps a later plain login from being tagged with it.
     */
    private void handleLoginResultWithMode(LoginResult result, LoginMode mode) {
        currentMode = mode;
        handleLoginResult(result);
        currentMode = LoginMode.NORMAL;
    }

    /**
     * On success the result is cast to LoginResponse, so success objects must be of that type. On
     * failure, an error info from the server is shown with its description; a response without
     * error info gives the generic login error, and no response at all gives the connection error.
     */
    private void handleLoginResult(LoginResult result) {
        dismissDialog();
        if (result.isSuccess()) {
            finishWithResponse((LoginResponse) result);
        } else {
            int errRes = 0;
            if (result.hasResponse()) {
                if (result.getErrorInfo() != null) {
                    showToast(getString(R.string.com_zzsdk2_login_err_desc, result.getErrorDescription()));
                    return;
                }
                errRes = R.string.com_zzsdk2_login_err;
            } else {
                errRes = R.string.com_zzsdk2_err_connect;
            }
            showToastRes(errRes);
        }
    }

    /**
     * Unlike finishWithResponse, success here returns the whole response as the "result" extra,
     * posts no 20131129 message and saves no login mode. Error code 2 maps to the wrong-password
     * text, -1 to the not-exist text and any other code to unknown error; no response means a
     * connection error.
     */
    private void handleLoginResponse(LoginResponse loginResult) {
        dismissDialog();
        if (loginResult.isSuccess()) {
            resultState = 1;
            Intent intent = new Intent();
            intent.putExtra("result", loginResult);
            this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            int errRes = 0;
            if (loginResult.hasResponse()) {
                final int code = loginResult.getErrorCode();
                if (code == 2) {
                    errRes = R.string.com_zzsdk2_login_err_password;
                } else if (code == -1) {
                    errRes = R.string.com_zzsdk2_login_err_not_exit;
                } else {
                    errRes = R.string.com_zzsdk2_err_unknown;
                }
            } else {
                errRes = R.string.com_zzsdk2_err_connect;
            }
            showToastRes(errRes);
        }
    }

    /**
     * Only a saved NORMAL mode triggers auto-login, 500 ms later on the handler. A missing or bad
     * code, a finishing activity or a null account store do nothing, and any exception is printed
     * and swallowed.
     */
    final void tryAutoLogin() {
        try {
            Logger.log("try al " + (loginManager != null));
            String lastLoginMode = AppSettings.getString(this, cacheKey, null);
            Logger.log("llt=" + lastLoginMode);

            LoginMode mode = LoginMode.fromCode(lastLoginMode);
            if (mode != null && !isFinishing() && loginManager != null) {
                if (mode == LoginMode.NORMAL) {
                    handler.postDelayed(new AutoLoginRunnable(this), 500);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to NORMAL when nothing is saved, so a first run goes straight to doLogin, which
     * still validates the typed inputs. Facebook and VK modes are attempted only when their helper
     * reports availability.
     */
    final void restoreLoginState() {
        try {
            String lastLoginMode = AppSettings.getString(this, cacheKey, LoginMode.NORMAL.toCode());
            LoginMode mode = LoginMode.fromCode(lastLoginMode);
            Logger.log("llt2=" + mode);

            if (mode != null) {
                if (mode == LoginMode.LOGIN_FACEBOOK) {
                    if (FacebookHelper.isAvailable()) {
                        tryFacebookLogin();
                    }
                } else if (mode == LoginMode.LOGIN_VK) {
                    if (VkHelper.isAvailable()) {
                        prepareVkLogin();
                    }
                }
                if (mode == LoginMode.NORMAL) {
                    doLogin();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void tryFacebookLogin() {
        if (facebookSession != null && facebookSession.isSilentLogin()) {
        }
    }

    /**
     * pendingMode is set only when startLogin returns true; the account login itself is run later
     * from onResume.
     */
    private void prepareVkLogin() {
        if (vkSession != null && vkSession.startLogin()) {
            pendingMode = LoginMode.LOGIN_VK;
        }
    }

    /**
     * Cancels a running login task with interruption, then drops the views, credentials, listener
     * and helpers held by the destroyed activity.
     */
    private void releaseResources() {
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        
        passwordInput = null;
        accountInput = null;
        accountName = null;
        password = null;
        listener = null;
        loginManager= null;
        facebookSession = null;
    }

    /**
     * Runs a VkLoginTask with the account manager, the account id and the mode as parameters,
     * registers it through setTask and shows a progress dialog with a LoginCancelListener for this
     * activity.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void loginWithAccount(String account, LoginMode mode) {
        AsyncTask task = new VkLoginTask(this);
        task.execute(
                AccountManager.getInstance(getBaseContext()),
                account,
                mode);

        setTask(task);
        setDialog(ProgressHelper.show(this, new LoginCancelListener(this)));
    }

    /**
     * resultState is set to 1 first so the finish() at the end does not also report a cancel.
     * Extras hold state 0 and the response code, plus the cached Facebook token as "fbId", or the
     * VK user id and serialized access token, when currentMode matches and the value is non-null.
     * The same intent is sent to the handler and set as the activity result, a "sync-cache" thread
     * is started, and the mode code is stored for the next auto-login decision.
     */
    private void finishWithResponse(LoginResponse response) {
        resultState = 1;
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("code", response.code);

        if (currentMode == LoginMode.LOGIN_FACEBOOK) {
            String fbId = facebookSession != null ? facebookSession.getCachedToken() : null;
            if (fbId != null) {
                intent.putExtra("fbId", fbId);
            }
        } else if (currentMode == LoginMode.LOGIN_VK) {
            String vkId = vkSession != null ? vkSession.getUserId() : null;
            if (vkId != null) {
                intent.putExtra("vkId", vkId);
            }
            vkId = vkSession != null ? vkSession.getSerializedAccessToken() : null;
            if (vkId != null) {
                intent.putExtra("vkAccessTokenSerialize", vkId);
            }
        }

        // 20131129 is the message code of the login callback
        Message msg = handler.obtainMessage(20131129, intent);
        handler.sendMessage(msg);
        
        setResult(RESULT_OK, intent);
        new SyncCacheThread(this, "sync-cache").start();
        AppSettings.putString(this, cacheKey, currentMode.toCode());
        finish();
    }

    /**
     * Back presses and any finish without an earlier outcome end up here, so they report state -1
     * to the handler and RESULT_CANCELED.
     */
    @Override
    public void finish() {
        if (resultState != 1 && resultState != -1) {
            resultState = -1;
            Intent intent = new Intent();
            intent.putExtra("state", -1);
            Message msg = handler.obtainMessage(20131129, intent);
            msg.sendToTarget();
            setResult(RESULT_CANCELED);
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both social helpers see every activity result before the request codes this screen
        // started are checked.
        facebookSession.onActivityResult(requestCode, resultCode, data);
        VkHelper.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 101 treats the returned AccountResponse as a finished login, which needs it
                // to be a LoginResponse; code 102, from password recovery, has no case.
                case 101:
                    AccountResponse registerResult = (AccountResponse) data.getSerializableExtra("result");
                    data.getStringExtra("account");
                    data.getStringExtra("password");
                    finishWithResponse(registerResult);
                    break;
                // ModifyActivity returns the new password under "password", so the inputs are left
                // filled with the changed credentials without logging in.
                case 103:
                    ModifyResponse modifyResult = (ModifyResponse) data.getSerializableExtra("result");
                    String accountName = data.getStringExtra("account");
                    String password = data.getStringExtra("password");
                    accountInput.setText(accountName);
                    passwordInput.setText(password);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes Back through finish() so it is reported as a cancel.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

	@Override
    public void onClick(View v) {
        // Clicks are dropped whenever isDialogShowing or isBusy reports true, which keeps a second
        // request from starting over a running one.
        if (!isDialogShowing() && !isBusy()) {
            final int viewId = v.getId();
            if (viewId != -1) {
                if (viewId == R.id.com_zzsdk2_dl_bt_login) {
                    doLogin();
                } else if (viewId == R.id.com_zzsdk2_dl_forget_password) {
                    Intent findIntent = new Intent(getBaseContext(), FindActivity.class);
                    findIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(findIntent, 102);
                } else if (viewId == R.id.com_zzsdk2_dl_modify_password) {
                    Intent modifyIntent = new Intent(getBaseContext(), ModifyActivity.class);
                    modifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Passes the trimmed typed account and password so the change screen can
                    // prefill them.
                    modifyIntent.putExtra("account", accountInput.getText().toString().trim());
                    modifyIntent.putExtra("password", passwordInput.getText().toString().trim());
                    startActivityForResult(modifyIntent, 103);
                } else if (viewId == R.id.com_zzsdk2_dl_bt_account_select) {
                    if (accountInput instanceof LAutoCompleteTextView) {
                        ((LAutoCompleteTextView) accountInput).showAccountList();
                    }
                } else if (viewId == R.id.com_zzsdk2_bt_clean_input) {
                	accountInput.setText("");
                    passwordInput.setText("");
                } else if (viewId == R.id.com_zzsdk2_dl_common_vk_login) {
                    prepareVkLogin();
                } else if (viewId == R.id.com_zzsdk2_dl_show_pwd) {
                	// The popup appears only when the password field has non-blank text.
                	if(passwordInput.getText().toString().trim() != null && passwordInput.getText().toString().trim().length() > 0){
                		tipPopup = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                		// A transparent background together with outside-touchable lets a tap
                		// outside the popup close it.
                		tipPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
                        View view = LayoutInflater.from(this).inflate(R.layout.com_zzsdk2_login_showpwd_tip, null);
                        tipPopup.setContentView(view);
                        tipPopup.setFocusable(true);
                        tipPopup.setOutsideTouchable(true);
                        tipPopup.showAsDropDown(passwordInput);
                        showPwdTipButton = (Button) view.findViewById(R.id.com_zzsdk2_dl_showpwd_tip);
                        if (passwordShown) {
                            showPwdTipButton.setText(R.string.com_zzsdk2_login_dismiss_tip);
                        } else {
                        	showPwdTipButton.setText(R.string.com_zzsdk2_login_show_tip);
                        }
                        showPwdTipButton.setOnClickListener(new ShowPwdClickListener(this));
                	}
                }
            }
        }
    }
    
    /**
     * validateInput fills accountName and password as a side effect, and they are then passed to
     * an AccountLoginTask; nothing runs when either field is blank.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void doLogin() {
        if (validateInput()) {
            AsyncTask task = new AccountLoginTask(this);
            task.execute(
                    AccountManager.getInstance(getBaseContext()),
                    accountName,
                    password);

            setTask(task);
            setDialog(ProgressHelper
                    .show(this, new AccountLoginCancelListener(this)));
        }
    }

    /**
     * Order matters: the helpers must exist before the dialog views are wired, and the
     * AccountStore is built from dialog4, so the dialog is created first. Auto-login is posted
     * rather than called so it runs after onCreate returns, and it is skipped entirely when a
     * permit dialog is required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        config = SDKManager.getInstance(getBaseContext()).getConfig();
        needPermit = getIntent().getBooleanExtra("needPermit", false);
        readListener(getIntent(), savedInstanceState);
    	initFacebook(savedInstanceState);
        initVk(savedInstanceState);
        showLoginDialog();
        loginManager = new AccountStore(dialog4);
        loginManager.init(this, savedInstanceState);
        initDialogViews(this, this);

        if (needPermit) {
            PermitDialog.showPermitDialog(this);
        } else {
            if (getIntent().getBooleanExtra("autoLogin", false)) {
                Logger.log("handle try al");
                handler.post(new AutoLoginStarter(this));
            }
        }
    }

    /**
     * setContentView is called after show(). The dialog is not cancelable, so Back goes to
     * LoginKeyListener instead of dismissing it. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft
     * keyboard serve the dialog's text fields.
     */
    private void showLoginDialog() {
    	dialog4 = new Dialog(this);
    	dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog4.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
    	dialog4.show();
    	dialog4.setContentView(R.layout.com_zzsdk2_login_common_dl);
    	dialog4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	dialog4.setCancelable(false);
    	dialog4.setOnKeyListener(new LoginKeyListener(this));
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        loginManager.release();
        facebookSession.detachActivity();
        VkHelper.onDestroy(this);
        releaseResources();
    }

    /**
     * A new launch may carry a different listener id; only the intent is read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        readListener(intent, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookSession.onStart();
        dialog4.dismiss();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        facebookSession.onCreate(savedInstanceState);
        readListener(null, savedInstanceState);
    }

    /**
     * A VK login started by prepareVkLogin is run here with the VK user id, unless the Facebook
     * helper reports a required login; pendingMode is reset either way, so this fires at most once
     * per start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dialog4.show();
        facebookSession.onStop();
        VkHelper.onResume(this);
        if (!facebookSession.isLoginRequired() && pendingMode == LoginMode.LOGIN_VK) {
            loginWithAccount(vkSession.getUserId(), LoginMode.LOGIN_VK);
        }
        pendingMode = LoginMode.NORMAL;
    }

    /**
     * Registers the listener again and saves the new id, which readListener prefers over the
     * intent when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookSession.onSaveInstanceState(outState);
        if (listener != null) {
            outState.putLong("listener", ListenerRegistry.register(listener));
        }
    }

	/**
	 * Filled by validateInput with the trimmed inputs and read by doLogin.
	 */
	String accountName;
	String password;
	/**
	 * Account is checked before password, so with both blank only the account error shows and the
	 * account field gets focus.
	 */
	private boolean validateInput(){
		accountName = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		View focusView = null;
		int errRes = 0;
		if(accountName.length() == 0){
			 errRes = R.string.com_zzsdk2_err_account_empty;
			 focusView = accountInput;
		 }else if(password.length() == 0){
            errRes = R.string.com_zzsdk2_err_password_empty;
            focusView = passwordInput;
        }else{
        	return true;
        }
		showToastRes(errRes);
		focusView.requestFocus();
		return false;
	}
	
}
