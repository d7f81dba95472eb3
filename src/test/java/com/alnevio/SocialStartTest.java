/*
 * Robolectric tests that drive the SDK's public entry points against a stub HTTP server, started
 * once per class on a free port. Before each test the API base is pointed at that server and a
 * fixed location is put in the location client's system property. Every call goes through
 * AndroidHost, whose pump runs the started services, bindings, main-thread queue and activities,
 * and shutdown tears everything down afterwards. The tests read process-wide state (SdkState,
 * ConnectManager, the login user), so within a test the order of calls and pumps matters.
 */
package com.alnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ZXIN.KeyType;
import ZXIN.ValueInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnevio.activity.HomeActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.BaseViewFragment;
import com.alnevio.online.fragment.ChatFragment;
import com.alnevio.online.fragment.InitFragment;
import com.alnevio.online.fragment.SearchFragment;
import com.alnevio.online.fragment.WebViewFragment;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.MenuPopup;
import com.alnevio.online.widget.MorePopupWindow;
import com.alnevio.service.SocialService;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialStartTest {
	static StubServer server;
	final AndroidHost host = new AndroidHost();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port, and the server's base URL then carries the port it got.
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// This is reset before every test because aFailedForumLoadOffersRetry points it at a
		// closed port, and a later test would otherwise inherit that address.
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		System.setProperty(LocationClient.SETTING, "39.9,116.4,Beijing");
	}

	@After
	public void tearDown() throws Exception {
		// Shutting down clears the SDK's screens and services, so no test starts with what the one
		// before it left running.
		host.shutdown();
	}

	/** Another player's device sets a profile on the chat server. */
	static void setNickName(long userId, String nick) {
		// A separate ChatManager stands for the other device. reset ends its session once the
		// profile is written, so only the SDK's own connection stays.
		ChatManager other = new ChatManager();
		other.login(userId, null);
		Map<KeyType, ValueInfo> values = new EnumMap<KeyType, ValueInfo>(KeyType.class);
		values.put(KeyType.UISNICKNAME, new ValueInfo());
		values.get(KeyType.UISNICKNAME).value = nick;
		other.updateUserInfo(userId, null, values, null);
		other.reset();
	}

	HomeActivity openHome(long userId) throws Exception {
		// Starting through host.context sends any binding through the host's pump, and waitFor
		// pumps for up to 30 s until the home is up.
		SocialManager.startSocial(host.context, userId);
		return host.waitFor(HomeActivity.class, 30000);
	}

	@Test
	public void startSocialPassesInitAndEndsOnHomeWithTheProfile() throws Exception {
		setNickName(1001, "Aria");
		HomeActivity home = openHome(1001);
		// The init screen comes first and the home second. No SocialActivity is left once the init
		// screen has finished.
		assertEquals(Arrays.asList(InitFragment.class.getName(), HomeActivity.class.getName()), host.opened);
		assertNull(host.find(SocialActivity.class));
		assertEquals(1001, SdkState.getInstance().getUserInfo().getSdkUserId());
		assertEquals("Aria", SdkState.getInstance().getUserInfo().getNickNameStr());
		assertEquals(1001, ConnectManager.getInstance().getSdkUserId());
		assertTrue(AndroidHost.texts(home).contains(StringResource.get("home_friend")));

		// With the profile loaded, InitFragment goes straight on to the home.
		home.finish();
		// The second start adds two more entries, init then home, so opened holds 4 and its third
		// entry is InitFragment again.
		openHome(1001);
		assertEquals(InitFragment.class.getName(), host.opened.get(2));
		assertEquals(4, host.opened.size());
	}

	@Test
	public void theHomeSwitchesTabsAndOpensSearchAndItsMenus() throws Exception {
		HomeActivity home = openHome(1001);
		View lobbyTab = AndroidHost.viewWithText(home, StringResource.get("home_hall"));
		lobbyTab.performClick();
		host.pump();
		assertTrue(lobbyTab.isSelected());
		// Index 2 depends on the order in which the home added its fragments, with the lobby's
		// ChatFragment third.
		assertTrue(home.getSupportFragmentManager().getFragments().get(2) instanceof ChatFragment);

		View add = AndroidHost.viewWithText(home, "+");
		add.performClick();
		assertTrue(shadowOf(host.app).getLatestPopupWindow() instanceof MenuPopup);
		ViewGroup titleBar = (ViewGroup) add.getParent();
		// Title-bar children are found by position: 4 opens the more popup and 2 opens search.
		// Reordering the bar's views breaks these.
		titleBar.getChildAt(4).performClick();
		assertTrue(shadowOf(host.app).getLatestPopupWindow() instanceof MorePopupWindow);
		titleBar.getChildAt(2).performClick();
		host.waitForScreen(SearchFragment.class.getName(), 30000);
	}

	@Test
	public void startSocialServiceWithNoUserShowsTheToastAndStartsNothing() throws Exception {
		// User id 0 is refused on the spot: the error toast shows, no service is recorded as
		// started, and the login id stays 0.
		SocialManager.startSocialService(host.context, 0);
		assertEquals(StringResource.get("init_socia_data_err"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).getNextStartedService());
		assertEquals(0, SocialManager.getLoginUserId());
	}

	@Test
	public void anotherUserClearsTheStateAndRestartsTheService() throws Exception {
		SocialManager.startSocialService(host.context, 1001);
		host.awaitThread("Init LoadUserInfo");
		assertEquals(1001, SdkState.getInstance().getUserInfo().getSdkUserId());
		// The service instance is kept so the restart can be checked for a new one.
		Object first = host.services.get(SocialService.class.getName());

		SocialManager.startSocialService(host.context, 2002);
		// Switching users clears the profile at once, before the new load runs on its thread.
		assertNull(SdkState.getInstance().getUserInfo());
		assertEquals(2002, SocialManager.getLoginUserId());
		host.awaitThread("Init LoadUserInfo");
		// A different instance means the pump handled the stop and then started the service again.
		assertNotSame(first, host.services.get(SocialService.class.getName()));
		assertEquals(2002, ConnectManager.getInstance().getSdkUserId());
		assertEquals(2002, SdkState.getInstance().getUserInfo().getSdkUserId());

		// 0 keeps the stored user.
		SocialManager.startSocialService(host.context, 0);
		assertEquals(2002, SocialManager.getLoginUserId());
		assertNotNull(SdkState.getInstance().getUserInfo());
	}

	@Test
	public void startForumOpensTheGamesForumOrTheLink() throws Exception {
		openHome(1001);
		SocialManager.startForum(host.context);
		Activity page = host.waitForScreen(WebViewFragment.class.getName(), 30000);
		// With no link given, the forum URL is the one the stub server returns for the game.
		assertEquals("http://forum.example/1", page.getIntent().getBundleExtra("bundle").getString("url"));
		page.finish();

		SocialManager.startForum(host.context, "http://forum.example/topic");
		page = host.waitForScreen(WebViewFragment.class.getName(), 30000);
		assertEquals("http://forum.example/topic", page.getIntent().getBundleExtra("bundle").getString("url"));
	}

	@Test
	public void aFailedForumLoadOffersRetry() throws Exception {
		openHome(1001);
		// Binding and then closing the socket gives a port nothing listens on, so the forum
		// request fails to connect.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		SocialConfig.API_BASE = "http://127.0.0.1:" + closed.getLocalPort() + "/socialservice/";
		SocialManager.startForum(host.context);
		AlertDialog dialog = null;
		// The failure arrives after background work, so this polls, pumping each pass, until an
		// alert dialog appears or 30 s pass.
		for (long end = System.currentTimeMillis() + 30000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			host.pump();
			dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals(StringResource.get("get_data_failed"), shadowOf(dialog).getTitle().toString());

		// The base goes back to the stub server before the retry click, so the retried request
		// succeeds.
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity page = host.waitForScreen(WebViewFragment.class.getName(), 30000);
		assertEquals("http://forum.example/1", page.getIntent().getBundleExtra("bundle").getString("url"));
	}

	@Test
	public void destroyFinishesTheScreensAndStopsTheService() throws Exception {
		HomeActivity home = openHome(1001);
		// Destroy is called with the home activity as the context. The screen finishes at once,
		// and the service stops on the next pump.
		SocialManager.destroy(home);
		assertTrue(home.isFinishing());
		host.pump();
		assertTrue(host.services.isEmpty());
		assertNull(ConnectManager.getInstance());
		assertEquals(0, SocialManager.getLoginUserId());
	}

	/** A page of the SDK with a loading overlay. */
	public static class LoadingPage extends BaseViewFragment {
		/**
		 * Loading is switched on in onCreate, before any of the fragment's views are made.
		 */
		@Override
		public void onCreate(android.os.Bundle state) {
			super.onCreate(state);
			setShowLoading(true);
		}

		@Override
		protected View createContentView() {
			return new FrameLayout(activity);
		}

		/**
		 * Exposes the base fragment's loading layout so the test can read its visibility.
		 */
		View loadingView() {
			return loadingLayout;
		}
	}

	@Test
	public void aHostedPageShowsAndHidesItsLoadingOverlayAndClosesOnBack() throws Exception {
		openHome(1001);
		// The fragment class is hosted in a SocialActivity, whose screen name in opened is the
		// fragment's class name.
		com.alnevio.online.fragment.BaseFragment.startBaseFragment(host.context, LoadingPage.class);
		SocialActivity page = (SocialActivity) host.waitForScreen(LoadingPage.class.getName(), 30000);
		// The hosted fragment sits in the activity's content container.
		LoadingPage fragment = (LoadingPage) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.showLoading();
		host.pump();
		assertEquals(View.VISIBLE, fragment.loadingView().getVisibility());
		fragment.hideLoading();
		host.pump();
		assertEquals(View.GONE, fragment.loadingView().getVisibility());
		// Back on a hosted page finishes its activity straight away, without a pump.
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
