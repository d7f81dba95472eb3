/*
 * Robolectric tests of the home screen's "more" and "+" menus, driven through an AndroidHost
 * against a stub server. One server is started for the whole class, and the nickname for 1001 is
 * saved once. Each test starts the social module for user 1001, waits for HomeActivity, builds a
 * fresh menu on it and clicks rows found by their localised labels. It then pumps the host until a
 * toast, a finishing page or loaded web content shows the result.
 */
package com.alnevio.online.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.FeedBackFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.SearchFriendFragment;
import com.alnevio.online.fragment.UsingHelpFragment;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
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

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The home's menus: "more" (recharge, clear cache, nearby switch, feedback, help) and "+". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MorePopupWindowTest {
	static StubServer server;
	final AndroidHost host = new AndroidHost();
	HomeActivity home;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		AndroidHost.saveNickname(1001, "Aria");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		System.setProperty(LocationClient.SETTING, "39.9,116.4,Beijing");
		// Starting the social module opens HomeActivity, and waitFor allows it up to 30 seconds.
		SocialManager.startSocial(host.app, 1001);
		home = host.waitFor(HomeActivity.class, 30000);
	}

	@After
	public void tearDown() throws Exception {
		// The pay callback is static on SocialManager, so it is cleared to stop it from showing
		// the recharge row in later tests.
		SocialManager.setOnPayCallBack(null);
		host.shutdown();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string exactly, or null if
	 * there is none.
	 */
	static TextView withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the menu row labelled with that string key. */
	static View clickRow(MorePopupWindow menu, String key) {
		// The label's parent is taken as the row, so a label missing from the menu ends in a
		// NullPointerException here.
		View row = (View) withText(menu.getContentView(), StringResource.get(key)).getParent();
		row.performClick();
		return row;
	}

	@Test
	public void rechargeCallsTheGamesPayCallback() throws Exception {
		// The recharge row's visibility is set when the menu is built. A menu made with no pay
		// callback hides the row, and one made after setOnPayCallBack shows it.
		assertEquals(View.GONE, ((View) withText(new MorePopupWindow(home).getContentView(), StringResource.get("recharge")).getParent()).getVisibility());
		final int[] calls = { 0 };
		SocialManager.setOnPayCallBack(new CallBack() {
			public void onCall() {
				calls[0]++;
			}
		});
		MorePopupWindow menu = new MorePopupWindow(home);
		assertEquals(View.VISIBLE, clickRow(menu, "recharge").getVisibility());
		assertEquals(1, calls[0]);
	}

	@Test
	public void clearCacheEmptiesTheImageCacheAndStoredMessages() throws Exception {
		// A second ChatManager, logged in as 2002, sends one message to 1001. After a pump, the
		// store holds that one message before the cache is cleared.
		ChatManager other = new ChatManager();
		other.login(2002, null);
		other.sendMsg(11, 1001, "", 0, "hi Aria", 0, null);
		other.reset();
		host.pump();
		ConnectManager chat = ConnectManager.getInstance();
		assertEquals(1, chat.getMessageList(2002, 0).size());
		// A file named as the cached head image of 2002 shows whether the image cache directory
		// gets emptied.
		File cached = new File(StoragePaths.imageCacheDir + "head_2002");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();

		MorePopupWindow menu = new MorePopupWindow(home);
		clickRow(menu, "clean_cache");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(StringResource.get("cancel"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancelling the dialog must leave the cached file in place.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump();
		assertTrue(cached.exists());

		clickRow(menu, "clean_cache");
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(StringResource.get("confirm"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The completion toast does not appear at once, so this loop pumps for up to 5 seconds
		// until it does.
		for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			host.pump();
		}
		assertEquals(StringResource.get("cleanup_complete"), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.progressDialog.isShowing());
		assertFalse(cached.exists());
		// Clearing also empties the stored messages and the in-memory chat map, not just the image
		// files.
		assertEquals(0, chat.getMessageList(2002, 0).size());
		assertTrue(chat.getChatMsgHashMap().isEmpty());
	}

	@Test
	public void nearbyRowSwitchesNearbyOffAndOnAndKeepsIt() throws Exception {
		MorePopupWindow menu = new MorePopupWindow(home);
		assertTrue(SdkState.getInstance().isLbsVisible());
		clickRow(menu, "nearby_people");
		// Reloading prefs shows the switch was written to storage, not only changed in memory.
		SdkState.getInstance().loadPrefs();
		assertFalse(SdkState.getInstance().isLbsVisible());
		// A fresh menu is built for the second click, which turns nearby back on.
		clickRow(new MorePopupWindow(home), "nearby_people");
		assertTrue(SdkState.getInstance().isLbsVisible());
	}

	@Test
	public void feedbackTypedAndSubmittedReachesTheServerUnlessTooShort() throws Exception {
		clickRow(new MorePopupWindow(home), "suggestion_back");
		Activity page = host.waitForScreen(FeedBackFragment.class.getName(), 5000);
		EditText text = (EditText) page.findViewById(android.R.id.edit);
		Button commit = (Button) withText(page.getWindow().getDecorView(), StringResource.get("commit"));
		text.setText("abcd");
		TimeUtils.resetTapTime();
		commit.performClick();
		// Four characters are too few, so the commit is refused with the notless toast.
		assertEquals(StringResource.get("notless"), ShadowToast.getTextOfLatestToast());

		text.setText("The lobby needs a mute button");
		TimeUtils.resetTapTime();
		commit.performClick();
		// A long enough text is sent, and this loop pumps for up to 5 seconds until the page
		// finishes.
		for (long end = System.currentTimeMillis() + 5000; !page.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			host.pump();
		}
		assertTrue(page.isFinishing());
		assertEquals(1, server.social.feedback.size());
		assertEquals("The lobby needs a mute button", server.social.feedback.get(0).get("text"));
	}

	@Test
	public void helpShowsTheServersPage() throws Exception {
		clickRow(new MorePopupWindow(home), "usinghelp");
		Activity page = host.waitForScreen(UsingHelpFragment.class.getName(), 5000);
		WebView web = ShopGoodsTest.find(page.getWindow().getDecorView(), WebView.class);
		// The page is loaded with loadDataWithBaseURL only after the help is fetched, so the
		// WebView shadow is polled for up to 5 seconds.
		for (long end = System.currentTimeMillis() + 5000; shadowOf(web).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			host.pump();
		}
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Help</h1>"));
		assertTrue(AndroidHost.texts(page).contains(StringResource.get("usinghelp")));
	}

	@Test
	public void plusMenuOpensUserSearchAndRoomCreation() throws Exception {
		ListView rows = (ListView) new MenuPopup(home).getContentView();
		// Row 0 opens the user search. Row 1 opens FriendFragment with type 1 in its bundle.
		rows.performItemClick(null, 0, 0);
		host.waitForScreen(SearchFriendFragment.class.getName(), 5000);
		rows.performItemClick(null, 1, 1);
		Activity pick = host.waitForScreen(FriendFragment.class.getName(), 5000);
		assertEquals(1, pick.getIntent().getBundleExtra("bundle").getInt("type"));
	}
}
