/*
 * Drives the social SDK's friend screens under Robolectric against one StubServer shared by the
 * class, with API_BASE pointed at it before each test. Each test opens the home page as user 1001,
 * reaches a screen through the SDK's own entry points, taps views found by type, label or layout
 * position, and calls host.pump() so queued work runs before it checks lists, toasts and button
 * labels. Separate ChatManager clients, built by player() and read back through Found, set up or
 * inspect chat-server state and are reset after use. setUp clears 1001's friends, so each test
 * starts from an empty friend list.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ZXIN.GroupInfo;
import ZXIN.KeyType;
import ZXIN.UserInfo;
import ZXIN.ValueInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.widget.MenuPopup;
import com.alnevio.online.widget.RecommendDialog;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Friends, search and profiles of users 1001 and 2002 on the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FriendsTest {
	/**
	 * Static so that one server serves every test in the class; startServer creates it and
	 * stopServer stops it.
	 */
	static StubServer server;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own host, and tearDown
	 * shuts it down before the next one starts.
	 */
	final AndroidHost host = new AndroidHost();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Set again before every test because the field is static, and LBSFragmentTest points it
		// at its own server.
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		// Fixes, through a system property, the location that the location client reports during
		// the test.
		System.setProperty(LocationClient.SETTING, "22.5,114.0,深圳市,广东省");
		// 1001 starts with no friends.
		ChatManager me = player(1001, "Aria");
		// Found's callback must have run by the time its constructor returns, because users is
		// read at once. A failed lookup leaves users null, and this loop then throws.
		for (UserInfo friend : new Found(me, 0).users) {
			me.deleteFriend(1001, friend.userIdinfo.uuid, 1, null);
		}
		// Logging 2002 in through player() also gives it the nickname Bryn, which the search tests
		// look for.
		me.reset();
		player(2002, "Bryn").reset();
	}

	@After
	public void tearDown() throws Exception {
		host.shutdown();
	}

	/** A player's own device, logged in, with a nickname set. */
	static ChatManager player(long userId, String nick) {
		ChatManager client = new ChatManager();
		client.login(userId, null);
		// Only the nickname key is put in the map, so it is the only profile value this call
		// sends.
		Map<KeyType, ValueInfo> values = new EnumMap<KeyType, ValueInfo>(KeyType.class);
		values.put(KeyType.UISNICKNAME, new ValueInfo());
		values.get(KeyType.UISNICKNAME).value = nick;
		client.updateUserInfo(userId, null, values, null);
		return client;
	}

	/** Profiles the chat server answers: of userId, or (0) the friends of the client's user. */
	static class Found implements OnSelectUserInfoCallBackListener {
		/**
		 * Null until onSuccessed runs. It stays null on failure because onFailed ignores the
		 * error.
		 */
		UserInfo[] users;

		Found(ChatManager client, long userId) {
			// Zero lists the friends of user 1001, a fixed id that is not taken from the client's
			// login. Any other id looks up that single profile.
			if (userId == 0) {
				client.getUserAllFriends(1001, 1, this);
			} else {
				client.selectUserInfo(new long[] { userId }, this);
			}
		}

		public void onSuccessed(UserInfo[] users) {
			this.users = users;
		}

		public void onFailed(String error) {
		}
	}

	HomeActivity openHome() throws Exception {
		SocialManager.startSocial(host.app, 1001);
		// Waits with a limit of 30000 for the home activity that startSocial launches.
		return host.waitFor(HomeActivity.class, 30000);
	}

	/** Opens a screen as the SDK's menus do and waits for it. */
	<T extends BaseFragment> T open(Activity from, Class<T> page, Bundle args) throws Exception {
		BaseFragment.startBaseFragment(from, page, args);
		return page(page);
	}

	<T extends BaseFragment> T page(Class<T> page) throws Exception {
		// Polls every 20 ms for up to 10 s and pumps the host each round, so that a pending start
		// gets to run.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			host.pump();
			SocialActivity found = null;
			for (ActivityController<? extends Activity> c : host.activities) {
				Activity a = c.get();
				// Matches on the class name that SocialActivity records, and skips pages that are
				// finishing. A later match overwrites an earlier one, so when the same screen is
				// open twice (UpdateUserInfoFragment for nickname, then signature) the newest is
				// used.
				if (a instanceof SocialActivity && !a.isFinishing() && page.getName().equals(((SocialActivity) a).className)) {
					found = (SocialActivity) a;
				}
			}
			if (found != null) {
				// The screen's fragment sits in android.R.id.content of its SocialActivity.
				return page.cast(found.getSupportFragmentManager().findFragmentById(android.R.id.content));
			}
		}
		throw new AssertionError(page.getSimpleName() + " did not open");
	}

	/**
	 * The friend list here is a tab inside the home activity, not its own SocialActivity, so it is
	 * looked for among the home's fragments.
	 */
	FriendFragment friendTab(HomeActivity home) {
		for (Object f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof FriendFragment) {
				return (FriendFragment) f;
			}
		}
		throw new AssertionError("no friend tab");
	}

	/** The ids the friend list shows, and the name in each row. */
	static List<String> rows(FriendFragment friends) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = friends.listView.getAdapter();
		// Header rows come first in the adapter and are skipped. index is the row's place among
		// data rows, and the row uses it in its name tag: with one header, adapter position 1 is
		// data row 0, tag "name0".
		for (int i = friends.listView.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			int index = i - friends.listView.getHeaderViewsCount();
			// A null convertView inflates a fresh row, so rows can be read even if the ListView
			// never laid them out.
			View row = adapter.getView(i, null, friends.listView);
			out.add(adapter.getItem(i) + ":" + ((TextView) row.findViewWithTag("name" + index)).getText());
		}
		return out;
	}

	/**
	 * Depth-first walk that collects root and every descendant of the given type. A parent comes
	 * before its children and siblings keep their order, so get(0) is the first match from the
	 * top.
	 */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}

	void waitForToast(String text) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			host.pump();
			// Only the latest toast is compared, so if a later toast replaces the wanted one, the
			// wait runs out after 10 s and reports the last text seen.
			if (text.equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
		}
		throw new AssertionError("no toast " + text + ", last " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findsByNicknameOpensTheProfileAndAddsTheFriend() throws Exception {
		HomeActivity home = openHome();
		FriendFragment friends = friendTab(home);
		// setUp removed 1001's friends, so the tab has no data rows.
		assertTrue(rows(friends).isEmpty());

		SearchFriendFragment search = open(home, SearchFriendFragment.class, null);
		EditText key = views(search.getView(), EditText.class).get(0);
		key.setText("bry");
		TimeUtils.resetTapTime();
		// The keyboard's search action runs the search. "bry" is lower case while the nickname is
		// Bryn, so the match ignores case.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.pump();
		assertEquals(1, search.userIds.size());
		assertEquals(2002L, search.userIds.get(0));
		assertEquals(View.VISIBLE, search.resultList.getVisibility());
		// After a search the clear control in icon1 is shown. Clicking it empties the key, but the
		// result list stays and is clicked next.
		View clear = search.getView().findViewById(android.R.id.icon1);
		assertTrue(clear.isShown());
		clear.performClick();
		assertEquals("", key.getText().toString());

		// Position 1 opens the single result (2002), so the list holds one row ahead of the users.
		search.resultList.performItemClick(null, 1, 0);
		UserInfoFragment profile = page(UserInfoFragment.class);
		host.pump();
		assertEquals("Bryn", profile.nicknameText.getText().toString());
		assertEquals(StringResource.get("add_friend"), profile.addFriendButton.getText().toString());
		TimeUtils.resetTapTime();
		// The same button toggles. Labelled add_friend it adds, labelled delete_friend it deletes,
		// as the next test shows.
		profile.addFriendButton.performClick();
		host.pump();
		assertEquals(StringResource.get("followsucceed"), ShadowToast.getTextOfLatestToast());
		assertEquals(StringResource.get("delete_friend"), profile.addFriendButton.getText().toString());

		// The home's friend tab, which is still alive, shows the new friend without being
		// reopened.
		assertEquals("[2002:Bryn]", rows(friends).toString());
	}

	@Test
	public void deletingTheFriendRemovesItFromTheList() throws Exception {
		ChatManager me = player(1001, "Aria");
		// 1001 befriends 2002 on the chat server before the home page opens, so the tab loads with
		// one row.
		me.addFriend(1001, 2002, 1, null);
		me.reset();
		HomeActivity home = openHome();
		FriendFragment friends = friendTab(home);
		host.pump();
		assertEquals(1, rows(friends).size());

		// Item position 2 opens the only friend, so two rows come ahead of it in the list.
		friends.listView.performItemClick(null, 2, 0);
		UserInfoFragment profile = page(UserInfoFragment.class);
		host.pump();
		assertEquals(StringResource.get("delete_friend"), profile.addFriendButton.getText().toString());
		TimeUtils.resetTapTime();
		profile.addFriendButton.performClick();
		host.pump();
		assertEquals(StringResource.get("cancelfollow"), ShadowToast.getTextOfLatestToast());
		assertEquals(StringResource.get("add_friend"), profile.addFriendButton.getText().toString());
		assertTrue(rows(friends).isEmpty());
		// The SDK's cached friend list is emptied as well as the visible one.
		assertTrue(ConnectManager.getInstance().getFriendsList().isEmpty());

		// The profile's send button still opens a chat with 2002 after unfriending, passing the id
		// as key_user.
		profile.sendButton.performClick();
		ChatFragment chat = page(ChatFragment.class);
		assertEquals(2002, chat.getArguments().getLong("key_user"));
	}

	@Test
	public void theRecommendDialogAddsTheTickedUsers() throws Exception {
		HomeActivity home = openHome();
		((ListView) new MenuPopup(home).getContentView()).performItemClick(null, 1, 1);
		// Row 1 of the home menu popup opens a FriendFragment page of its own, and that page shows
		// its RecommendDialog in loadingDialog.
		FriendFragment friends = page(FriendFragment.class);
		host.pump();
		RecommendDialog dialog = friends.loadingDialog;
		assertTrue(dialog.isShowing());
		GridView grid = views(dialog.getWindow().getDecorView(), GridView.class).get(0);
		ListAdapter cells = grid.getAdapter();
		assertTrue(cells.getCount() > 0);
		com.alnevio.online.domain.UserInfo first = (com.alnevio.online.domain.UserInfo) cells.getItem(0);
		// The add button is picked out of the dialog's buttons by its localized label.
		Button add = null;
		for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
			if (StringResource.get("add_friend").equals(b.getText().toString())) {
				add = b;
			}
		}
		// With nothing ticked, add only shows the no_selected toast and leaves the dialog open.
		add.performClick();
		assertEquals(StringResource.get("no_selected"), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Clicking the first cell ticks that user. Add then befriends just that user and closes
		// the dialog.
		cells.getView(0, null, grid).performClick();
		add.performClick();
		host.pump();
		assertFalse(dialog.isShowing());
		assertEquals("[" + first.getSdkUserId() + ":" + first.getNickNameStr() + "]", rows(friends).toString());
	}

	@Test
	public void searchFiltersFriendsAndRoomsAndOpensTheChat() throws Exception {
		ChatManager me = player(1001, "Aria");
		me.addFriend(1001, 2002, 1, null);
		// A group named Brynhall lets one key match both a friend (Bryn) and a room. The create
		// result is not needed.
		me.createGroup(1001, "Brynhall", new OnGroupCreateListener() {
			public void onCreateSuccessed(long groupId) {
			}

			public void onCreateFailed(String error) {
			}
		});
		me.reset();
		HomeActivity home = openHome();
		SearchFragment search = open(home, SearchFragment.class, null);
		Activity searchPage = search.getActivity();
		// Upper-case BRY still matches Bryn and Brynhall. The filter runs as the text changes,
		// with no search action.
		views(search.getView(), EditText.class).get(0).setText("BRY");
		host.pump();
		List<String> found = new ArrayList<String>();
		// results mixes GroupInfo rooms with domain UserInfo friends, and each is reduced to its
		// display name.
		for (Object item : search.results) {
			found.add(item instanceof GroupInfo ? ((GroupInfo) item).grpName : ((com.alnevio.online.domain.UserInfo) item).getNickNameStr());
		}
		assertTrue(found.toString(), found.contains("Bryn") && found.contains("Brynhall"));

		// found keeps the order of results, so its index is the item's list position.
		views(search.getView(), ListView.class).get(0).performItemClick(null, found.indexOf("Bryn"), 0);
		ChatFragment chat = page(ChatFragment.class);
		assertEquals(2002, chat.getArguments().getLong("key_user"));
		// Opening the chat also finishes the search page.
		assertTrue(searchPage.isFinishing());
	}

	/** Hands a screen's result back to the page that asked for it, as Android does. */
	static void deliver(Activity to, Intent request, int code, Intent data) {
		shadowOf(to).receiveResult(request, code, data);
	}

	@Test
	public void editingTheProfileSavesItForOthersToSee() throws Exception {
		HomeActivity home = openHome();
		EditUserInfoFragment edit = open(home, EditUserInfoFragment.class, null);
		host.pump();
		// Kept so that results from the pages it starts can be delivered to it, and so back can be
		// pressed on it at the end.
		Activity editPage = edit.getActivity();

		TimeUtils.resetTapTime();
		((View) edit.sexView.getParent()).performClick();
		AlertDialog sexDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sexDialog).clickOnItem(1);
		assertEquals(StringResource.get("woman"), edit.sexView.getText().toString());

		TimeUtils.resetTapTime();
		findRow(edit, "age").performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The birth date is set to January 1 (month 0), 25 years before the current year, so the
		// age works out to the saved "25" on any day of the year.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		date.updateDate(year - 25, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TimeUtils.resetTapTime();
		findRow(edit, "city").performClick();
		Dialog cityDialog = ShadowDialog.getLatestDialog();
		// The first wheel must offer more than one choice. The dialog's first button confirms, and
		// the value shown on the second wheel is what is saved as the location.
		List<NumberPicker> wheels = views(cityDialog.getWindow().getDecorView(), NumberPicker.class);
		assertTrue(wheels.get(0).getDisplayedValues().length > 1);
		views(cityDialog.getWindow().getDecorView(), Button.class).get(0).performClick();
		String city = wheels.get(1).getDisplayedValues()[wheels.get(1).getValue()];

		TimeUtils.resetTapTime();
		findRow(edit, "nickname").performClick();
		// Peeking leaves the intent queued. It serves as the request that the returned result is
		// matched against.
		Intent nickRequest = shadowOf(host.app).peekNextStartedActivity();
		UpdateUserInfoFragment nickPage = page(UpdateUserInfoFragment.class);
		EditText input = views(nickPage.getView(), EditText.class).get(0);
		input.setText("Aurora");
		// The title action sets the page's result. deliver then hands it to the edit page.
		nickPage.titleActionText.performClick();
		deliver(editPage, nickRequest, shadowOf(nickPage.getActivity()).getResultCode(),
				shadowOf(nickPage.getActivity()).getResultIntent());

		TimeUtils.resetTapTime();
		findRow(edit, "signature").performClick();
		Intent signRequest = shadowOf(host.app).peekNextStartedActivity();
		UpdateUserInfoFragment signPage = page(UpdateUserInfoFragment.class);
		views(signPage.getView(), EditText.class).get(0).setText("Hello there");
		signPage.titleActionText.performClick();
		deliver(editPage, signRequest, shadowOf(signPage.getActivity()).getResultCode(),
				shadowOf(signPage.getActivity()).getResultIntent());

		// The album hands a picture, the crop page writes its square.
		File picture = new File(host.app.getCacheDir(), "me.png");
		// A 400x400 solid PNG in the cache directory is what the album returns.
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		TimeUtils.resetTapTime();
		albumButton(edit).performClick();
		// get, not peek, removes the album intent, so the next one read is the crop request.
		Intent album = shadowOf(host.app).getNextStartedActivity();
		deliver(editPage, album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(host.app).getNextStartedActivity();
		// The edit page chooses the crop output in EXTRA_OUTPUT. A JPEG is written there, and an
		// OK result with no data tells the page to read it.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
		deliver(editPage, crop, Activity.RESULT_OK, new Intent());

		// Back with changes asks; its "savedata" button saves.
		editPage.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(StringResource.get("savedata"), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Here the negative button is savedata. It saves, and the page stays open afterwards.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForToast(StringResource.get("sava_userinfo_successed"));
		assertFalse(editPage.isFinishing());

		// A client logged in as 2002 reads 1001's saved profile as another user sees it.
		ChatManager other = new ChatManager();
		other.login(2002, null);
		Map<KeyType, ValueInfo> seen = new Found(other, 1001).users[0].userKeyInfos;
		other.reset();
		assertEquals("Aurora", seen.get(KeyType.UISNICKNAME).value);
		assertEquals("Hello there", seen.get(KeyType.UISSIGNATURE).value);
		assertEquals("1", seen.get(KeyType.UISSEX).value);
		assertEquals("25", seen.get(KeyType.UISAGE).value);
		assertEquals(city, seen.get(KeyType.UISLOCATION).value);
		// The head-image value is a file path, and the file must not be empty.
		assertTrue(new File(seen.get(KeyType.UISHEADIMAG).value).length() > 0);
	}

	/**
	 * Returns the parent of the first label whose text equals the localized string for key, which
	 * is the tappable row.
	 */
	View findRow(EditUserInfoFragment edit, String key) {
		for (TextView t : views(edit.getView(), TextView.class)) {
			if (StringResource.get(key).equals(t.getText().toString())) {
				return (View) t.getParent();
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** The album button, beside the avatar below the camera's. */
	static View albumButton(EditUserInfoFragment edit) {
		// Walks fixed steps of the layout: three parents up from the avatar, then child 1, its
		// child 0, and that view's child 1. Any change to the layout breaks this.
		ViewGroup head = (ViewGroup) edit.avatarView.getParent().getParent().getParent();
		return ((ViewGroup) ((ViewGroup) head.getChildAt(1)).getChildAt(0)).getChildAt(1);
	}

	@Test
	public void aNicknameWithAnEmojiOrABlockedWordIsRefused() throws Exception {
		HomeActivity home = openHome();
		Bundle args = new Bundle();
		// Type 0 with value Aria opens the nickname editor filled with the current name.
		args.putInt("type", 0);
		args.putString("value", "Aria");
		UpdateUserInfoFragment nickPage = open(home, UpdateUserInfoFragment.class, args);
		EditText input = views(nickPage.getView(), EditText.class).get(0);
		// The emoji is filtered out, so the text stays Aria, and the warning toast appears once
		// the host is pumped.
		input.getText().append("\uD83D\uDE00");
		assertEquals("Aria", input.getText().toString());
		host.pump();
		assertEquals(StringResource.get("nickname_contain_emoji_warn_tip"), ShadowToast.getTextOfLatestToast());

		// A blocked word is only refused at save time, and the page is not finished.
		input.setText("TheAdminName");
		nickPage.titleActionText.performClick();
		host.pump();
		assertEquals(StringResource.get("sensitive_warn_tip"), ShadowToast.getTextOfLatestToast());
		assertFalse(nickPage.getActivity().isFinishing());
	}
}
