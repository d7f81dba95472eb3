/*
 * Drives the login SDK end to end. Each test starts login the way the game does, builds every
 * screen the SDK launches, and taps its dialogs. It then checks the Intents handed to the game's
 * listener, the toasts, and the stub server's account data. setUp empties SDKManager's singleton
 * and makes AsyncTask work run inline, so a click followed by idle() has finished its server round
 * trip. Screens started for a result are wrapped in Child, whose done() must be called once the
 * screen finishes to hand its result to the parent.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zz.sdk2.demo.DemoAuthNetUtils;
import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AccountStore;
import com.zz.sdk2.social.ListenerRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The login SDK's screens against the stub login server, as the game starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkTest {
	/**
	 * The one application for the whole test, and the context given to SDKManager and
	 * AccountManager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every Intent the game's listener got, in order; assertLoggedIn consumes them.
	 */
	private final List<Intent> results = new ArrayList<Intent>();
	private final SDKManager.IBaseListener listener = new SDKManager.IBaseListener() {
		public void onResult(Intent intent) {
			results.add(intent);
		}
	};
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		// the SDK keeps the first context of the process: each test has a new application
		Field instance = SDKManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is set through reflection because it is not accessible from here.
		instance.set(null, null);
		SDKManager.setServer(new String[]{server.getBaseUrl()});
		// The app key that the auth test registers a secret for on the stub server.
		SDKManager.setAppKey("game1");
		// AsyncTask bodies run on the calling thread at once, so server calls finish inside
		// click() and their effects can be asserted right after.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
		// Puts back the static options some tests turn on, so they don't reach the next test.
		SDKManager.setRegisterFeedback(false);
		SDKManager.setVKAppId(null);
		SDKManager.setFacebookAppId(null);
		AccountStore.setAutoBackup(false, null);
	}

	private LoginActivity startLogin(boolean needPermit) {
		return startLogin(false, needPermit);
	}

	private LoginActivity startLogin(boolean autoLogin, boolean needPermit) {
		SDKManager.getInstance(app).startLogin(listener, autoLogin, needPermit);
		// Robolectric only records the start, so the next activity started on the application is
		// built here and cast to the login screen.
		return (LoginActivity) start(shadowOf(app).getNextStartedActivity());
	}

	private Activity start(Intent intent) {
		try {
			// The class comes from the Intent's explicit component; an Intent without one throws
			// NullPointerException here.
			@SuppressWarnings("unchecked") Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the screen through create, start and resume before it is returned.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The newest dialog shown that holds the view. */
	private static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched newest first, since several dialogs may be shown and only the last one holding
		// the view is wanted.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog shows the view");
	}

	private static void click(Dialog d, int id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a tap at a person's pace, past the throttle
		d.findViewById(id).performClick();
		idle();
	}

	private static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	private static void assertToast(int res) {
		assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
	}

	/** Starts the screen the parent asked a result of; done() hands its result back. */
	private class Child {
		final Activity parent;
		final Intent request;
		final Activity activity;

		Child(Activity parent) {
			this.parent = parent;
			// Must be built right after the click that starts the screen, since it takes the
			// parent's oldest start-for-result not yet taken.
			request = shadowOf(parent).getNextStartedActivityForResult().intent;
			activity = start(request);
		}

		void done() {
			// Only a finished screen has its final result; that code and Intent go to the parent,
			// and the looper is idled for any work they post.
			assertTrue(activity.isFinishing());
			shadowOf(parent).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			idle();
		}
	}

	private Child register(LoginActivity login, String account, String password) {
		// The register button is on the newest dialog, the login screen's first one.
		click(dialog(), R.id.com_zzsdk2_dl_bt_register);
		Child reg = new Child(login);
		Dialog d = dialog();
		type(d, R.id.com_zzsdk2_dl_et_account, account);
		type(d, R.id.com_zzsdk2_dl_et_password, password);
		type(d, R.id.com_zzsdk2_dl_et_password_confirm, password);
		((CheckBox) d.findViewById(R.id.com_zzsdk2_dl_cb_consent)).setChecked(true);
		// The Child is returned before done(), so callers can check a refusal while the screen is
		// still open.
		click(d, R.id.com_zzsdk2_dl_bt_commit);
		return reg;
	}

	private void assertLoggedIn() {
		// Exactly one result, with state 0 and a code; -9 is only the default for a missing extra,
		// which fails the check. Clearing lets the next login be counted from zero.
		assertEquals(1, results.size());
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertNotNull(results.get(0).getStringExtra("code"));
		results.clear();
	}

	@Test
	public void registeredAccountLogsIn() {
		LoginActivity login = startLogin(false);
		// the screen took the game's listener, and the registry keeps it no longer
		assertNull(ListenerRegistry.get(login.getIntent().getLongExtra("listener", -1), Object.class));
		register(login, "alice", "secret1").done();
		assertLoggedIn();

		login = startLogin(false);
		// On the second start, the common login screen shows the just-registered account
		// prefilled.
		click(dialog(), R.id.com_zzsdk2_dl_bt_common_login);
		Child common = new Child(login);
		Dialog d = dialog();
		assertEquals("alice", ((TextView) d.findViewById(R.id.com_zzsdk2_dl_et_account)).getText().toString());
		type(d, R.id.com_zzsdk2_dl_et_password, "secret1");
		click(d, R.id.com_zzsdk2_dl_bt_login);
		common.done();
		assertLoggedIn();
		// After the child's success, the login screen finishes as well.
		assertTrue(login.isFinishing());
	}

	@Test
	public void autoLoginOffersTheRememberedAccount() {
		// With account backup on, an auto login start offers the saved account.
		SDKManager.getInstance(app).getConfig().setAutoBackupAccount();
		register(startLogin(false), "gina", "secret1").done();
		assertLoggedIn();

		LoginActivity login = startLogin(true, false);
		click(dialog(), R.id.com_zzsdk2_dl_bt_common_login);
		Child common = new Child(login);
		// The question appears after a delay, so the clock is moved 1 s before reading the latest
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog ask = (AlertDialog) dialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		common.done();
		assertLoggedIn();
	}

	@Test
	public void registerRefusesBadAndTakenAccounts() {
		// Registered straight through AccountManager, so the name is taken before the screen
		// opens.
		AccountManager.getInstance(app).registerAccount("erin", "secret1", "");
		LoginActivity login = startLogin(false);
		// Two characters are refused as too short.
		Child reg = register(login, "ab", "secret1");
		assertToast(R.string.com_zzsdk2_err_account_bad_short);
		Dialog d = dialog();
		type(d, R.id.com_zzsdk2_dl_et_account, "erin");
		click(d, R.id.com_zzsdk2_dl_bt_commit);
		assertToast(R.string.com_zzsdk2_reg_err_account_exist);
		// Neither refusal closes the register screen.
		assertFalse(reg.activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsErrorAndLockedAccountAsksToUnlock() {
		AccountManager am = AccountManager.getInstance(app);
		am.registerAccount("bob", "secret1", "");
		LoginActivity login = startLogin(false);
		Dialog first = dialog();
		click(first, R.id.com_zzsdk2_dl_bt_common_login);
		Child common = new Child(login);
		// First wrong password, typed through the screen: an error toast, and the screen stays
		// open.
		type(dialog(), R.id.com_zzsdk2_dl_et_password, "wrong1");
		click(dialog(), R.id.com_zzsdk2_dl_bt_login);
		assertToast(R.string.com_zzsdk2_login_err_password);
		assertFalse(common.activity.isFinishing());

		// Two more failures straight through AccountManager make three in all, after which a quick
		// login from the first dialog is expected to ask to unlock bob's account.
		am.login("bob", "wrong2");
		am.login("bob", "wrong3");
		click(first, R.id.com_zzsdk2_dl_bt_quick_login);
		Dialog unlock = dialog();
		assertEquals("bob", ((TextView) unlock.findViewById(R.id.com_zzsdk2_dl_button_account)).getText().toString());
		type(unlock, R.id.com_zzsdk2_ed_unlock_password, "wrong4");
		click(unlock, R.id.com_zzsdk2_dl_bt_unlock_confirm);
		// A wrong unlock password only shows the failure tip; nothing reaches the listener.
		assertEquals(View.VISIBLE, unlock.findViewById(R.id.com_zzsdk2_unlock_failed_tip).getVisibility());
		assertTrue(results.isEmpty());
		type(unlock, R.id.com_zzsdk2_ed_unlock_password, "secret1");
		click(unlock, R.id.com_zzsdk2_dl_bt_unlock_confirm);
		assertLoggedIn();
	}

	@Test
	public void guestLoginKeepsTheDeviceAccount() {
		startLogin(false);
		click(dialog(), R.id.com_zzsdk2_dl_bt_quick_login);
		assertLoggedIn();
		// The quick login made a device account whose name starts with "guest"; the second quick
		// login reuses that same name.
		String guest = AccountManager.getInstance(app).getCurrentUser().userName;
		assertTrue(guest.startsWith("guest"));
		startLogin(false);
		click(dialog(), R.id.com_zzsdk2_dl_bt_quick_login);
		assertLoggedIn();
		assertEquals(guest, AccountManager.getInstance(app).getCurrentUser().userName);
	}

	@Test
	public void unreachableServerIsSkippedThenReported() throws Exception {
		// Started and stopped at once, so its URL refuses connections.
		StubServer dead = StubServer.start(0);
		dead.stop();
		// With the dead server listed first and the live one second, the quick login still
		// succeeds.
		SDKManager.setServer(new String[]{dead.getBaseUrl(), server.getBaseUrl()});
		startLogin(false);
		click(dialog(), R.id.com_zzsdk2_dl_bt_quick_login);
		assertLoggedIn();
		// With only the dead server, the quick login reports a connect error and the screen stays.
		SDKManager.setServer(new String[]{dead.getBaseUrl()});
		LoginActivity login = startLogin(false);
		click(dialog(), R.id.com_zzsdk2_dl_bt_quick_login);
		assertToast(R.string.com_zzsdk2_err_connect);
		assertFalse(login.isFinishing());
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		AccountManager am = AccountManager.getInstance(app);
		am.registerAccount("carol", "secret1", "");
		LoginActivity login = startLogin(false);
		click(dialog(), R.id.com_zzsdk2_dl_bt_common_login);
		Child common = new Child(login);
		Dialog commonDialog = dialog();
		click(commonDialog, R.id.com_zzsdk2_dl_modify_password);
		// The modify screen is started for a result from the common screen, not from the login
		// one.
		Child modify = new Child(common.activity);
		Dialog d = dialog();
		assertEquals("carol", ((TextView) d.findViewById(R.id.com_zzsdk2_dl_et_account)).getText().toString());
		type(d, R.id.com_zzsdk2_dl_et_old_password, "secret1");
		type(d, R.id.com_zzsdk2_dl_et_password, "secret2");
		click(d, R.id.com_zzsdk2_dl_bt_commit);
		modify.done();
		// After the modify result, the common screen shows the new password.
		assertEquals("secret2", ((TextView) commonDialog.findViewById(R.id.com_zzsdk2_dl_et_password)).getText().toString());
		click(commonDialog, R.id.com_zzsdk2_dl_bt_login);
		common.done();
		assertLoggedIn();
		// The old password is now refused, with error code 2.
		LoginResponse old = am.login("carol", "secret1");
		assertFalse(old.isSuccess());
		assertEquals(Integer.valueOf(2), old.getErrorCode());
	}

	@Test
	public void feedbackAfterRegistrationIsStored() {
		SDKManager.setRegisterFeedback(true);
		LoginActivity login = startLogin(false);
		Child reg = register(login, "dave", "secret1");
		// With feedback on, registering starts the feedback screen with a plain start, not for a
		// result.
		Activity feedback = start(shadowOf(reg.activity).getNextStartedActivity());
		Dialog d = dialog();
		type(d, R.id.com_zzsdk2_dl_feedback_et_phone, "5550100");
		type(d, R.id.com_zzsdk2_dl_feedback_et_emailAddress, "dave@mail.test");
		click(d, R.id.com_zzsdk2_dl_feedback_bt_commit);
		assertTrue(feedback.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
		// The stub server keeps each stored feedback as a map with user and email keys.
		List<Map<String, String>> stored = server.account.feedback;
		assertEquals(1, stored.size());
		assertEquals("dave@mail.test", stored.get(0).get("email"));
		assertEquals("dave", stored.get(0).get("user"));
	}

	@Test
	public void authCodeExchangesForTokenAndUserInfo() throws Exception {
		server.account.apps.put("game1", "appsecret");
		DemoAuthNetUtils.setUrl(server.getBaseUrl() + "/account/");
		String code = AccountManager.getInstance(app).registerAccount("frank", "secret1", "").code;
		// A wrong app secret gets no token for the code returned by registration.
		assertFalse(DemoAuthNetUtils.getAccessToken(app, code, "guessed").has("access_token"));
		code = AccountManager.getInstance(app).login("frank", "secret1").code;
		JSONObject token = DemoAuthNetUtils.getAccessToken(app, code, "appsecret");
		JSONObject user = DemoAuthNetUtils.getUserInfo(app, token.getString("access_token"));
		assertEquals("frank", user.getString(DemoAuthNetUtils.K_USERNAME));
		// Asking again with the same code gets no token, so a code serves one exchange.
		assertFalse(DemoAuthNetUtils.getAccessToken(app, code, "appsecret").has("access_token"));
	}

	@Test
	public void consentMustBeGivenBeforeLogin() {
		LoginActivity login = startLogin(false);
		Dialog first = dialog();
		((CheckBox) first.findViewById(R.id.com_zzsdk2_dl_cb_consent)).setChecked(false);
		// With consent cleared, each of the three buttons is refused with the consent toast; no
		// screen starts and no user is set.
		click(first, R.id.com_zzsdk2_dl_bt_login_facebook);
		click(first, R.id.com_zzsdk2_dl_bt_quick_login);
		click(first, R.id.com_zzsdk2_dl_bt_common_login);
		assertToast(R.string.com_zzsdk2_reg_err_consent);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(AccountManager.getInstance(app).getCurrentUser());

		// needPermit true shows the terms dialog first.
		login = startLogin(true);
		Dialog permit = dialogWith(R.id.com_zzsdk2_login_permit_agree_all);
		click(permit, R.id.com_zzsdk2_login_permit_agree_all);
		// Agreeing to all without every item selected is refused.
		assertToast(R.string.com_zzsdk2_permit_tip_need_select_all);
		permit.cancel();
		idle();
		// Cancelling the terms closes login and reports state -1 to the game.
		assertTrue(login.isFinishing());
		assertEquals(1, results.size());
		assertEquals(-1, results.get(0).getIntExtra("state", 0));
		// not agreed to, so the terms are asked for again
		startLogin(true);
		assertNotSame(permit, dialogWith(R.id.com_zzsdk2_login_permit_agree_all));
	}

	@Test
	public void socialLoginsReportNotSignedIn() {
		SDKManager.setVKAppId("vk1");
		SDKManager.setFacebookAppId("fb1");
		LoginActivity login = startLogin(false);
		Dialog first = dialog();
		// With both app ids set, the second social button is visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.com_zzsdk2_dl_bt_login_vk).getVisibility());
		((CheckBox) first.findViewById(R.id.com_zzsdk2_dl_cb_consent)).setChecked(true);
		click(first, R.id.com_zzsdk2_dl_bt_login_facebook);
		// No social account is signed in here, so the button ends in the login error toast.
		assertToast(R.string.com_zzsdk2_login_err);
		// Reset so that the later toast check can't see this one.
		ShadowToast.reset();
		click(first, R.id.com_zzsdk2_dl_bt_login_vk);
		click(first, R.id.com_zzsdk2_dl_bt_common_login);
		Child common = new Child(login);
		click(dialog(), R.id.com_zzsdk2_dl_bt_commlogin_facebook);
		assertToast(R.string.com_zzsdk2_login_err);
		// The common screen is closed by hand; its result reaches login, but nothing reaches the
		// game.
		common.activity.finish();
		common.done();
		assertTrue(results.isEmpty());
		assertNull(AccountManager.getInstance(app).getCurrentUser());
		// Back on the login screen ends it, with state -1 reported.
		login.onBackPressed();
		idle();
		assertEquals(1, results.size());
		assertEquals(-1, results.get(0).getIntExtra("state", 0));
	}
}
