/*
 * Drives user 1001's message centre end to end. One StubServer serves the social API for the whole
 * class. Each test starts the social SDK for 1001, waits for HomeActivity, and logs in a second
 * ChatManager as 2002, which sends the pushes. push packs a category, title and image into a
 * message's JSON extra and pumps the host so the screens react. openRow clicks the category's row
 * in the chat list and returns the newest page's fragment; loaded, row and texts then read what
 * that page's list shows. setUp's order matters: the API base is set before startSocial, and
 * HomeActivity must exist before openRow runs.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.widget.UserCardView;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** System messages, friends' news and notices pushed to user 1001 through the chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MessageCentreTest {
	/**
	 * Shared by every test in the class; it is created once before them and stopped after them, so
	 * a route added in one test stays for the rest.
	 */
	static StubServer server;
	final AndroidHost host = new AndroidHost();
	/**
	 * 2002's connection, which sends every push to 1001; it stays null if setUp fails before
	 * assigning it.
	 */
	ChatManager other;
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
		// Set before startSocial so that the SDK started next calls this class's server.
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		System.setProperty(LocationClient.SETTING, "39.9,116.4,Beijing");
		SocialManager.startSocial(host.app, 1001);
		// Waits up to 30000 ms; openRow reads this activity's fragments.
		home = host.waitFor(HomeActivity.class, 30000);
		other = new ChatManager();
		other.login(2002, null);
	}

	@After
	public void tearDown() throws Exception {
		// The guard lets tearDown still reach host.shutdown when setUp threw before other was
		// created.
		if (other != null) {
			other.reset();
		}
		host.shutdown();
	}

	void push(long msgId, int type, String title, String content) throws Exception {
		push(msgId, type, title, content, "");
	}

	void push(long msgId, int type, String title, String content, String image) throws Exception {
		// Title and image are pasted into the JSON without escaping, so they must not hold a
		// double quote or backslash. For example, title "Maintenance" with no image gives
		// {"type":<code>,"title":"Maintenance","image":""}. The content travels as the message
		// body, and pump lets the host handle it before the caller asserts.
		other.sendMsg(msgId, 1001, "{\"type\":" + type + ",\"title\":\"" + title + "\",\"image\":\"" + image + "\"}", 0, content, 0, null);
		host.pump();
	}

	/** Clicks the row of that category in the home's chat list; the screen it opens. */
	BaseFragment openRow(MessageCategory category) throws Exception {
		// Keeps the last ChatListFragment found; if there is none, chats stays null and the loop
		// below fails with a NullPointerException.
		ChatListFragment chats = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChatListFragment) {
				chats = (ChatListFragment) f;
			}
		}
		// The first row whose message category matches is clicked. getView builds the row view
		// that performItemClick receives, and the position doubles as the id. If no row matches,
		// the method throws an AssertionError.
		for (int i = 0; i < chats.adapter.getCount(); i++) {
			if (chats.adapter.getMessageAt(i).getMessageType() == category) {
				chats.listView.performItemClick(chats.adapter.getView(i, null, chats.listView), i, i);
				host.pump();
				return fragmentOf(top());
			}
		}
		throw new AssertionError("no " + category + " row");
	}

	/** Pumps until the page's loader has filled its list. */
	void loaded(List<?> list) throws Exception {
		// Polls every 10 ms for up to 5000 ms while the list is empty. A timeout does not fail
		// here; the caller's assertions do. The extra pump afterwards lets the views catch up with
		// the last change.
		for (long end = System.currentTimeMillis() + 5000; list.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			host.pump();
		}
		host.pump();
	}

	/** The screen opened last. */
	SocialActivity top() {
		// The cast fails if the newest activity is not a SocialActivity.
		return (SocialActivity) host.activities.get(host.activities.size() - 1).get();
	}

	static BaseFragment fragmentOf(SocialActivity page) {
		return (BaseFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** The texts of a list's row at that adapter position. */
	static List<String> row(ListView list, int position) {
		// position counts adapter rows only, and the header count is added because the ListView's
		// adapter counts headers too. With one header, position 0 asks for view 1.
		return texts(list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list), new ArrayList<String>());
	}

	/**
	 * Collects text depth-first, the view itself before its children. For a view that is not a
	 * ViewGroup, the loop ends at once.
	 */
	static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	@Test
	public void systemMessageShowsInItsRowAndOpensInTheTextPage() throws Exception {
		push(1, MessageCategory.SYS.getCode(), "Maintenance", "Servers restart at five");
		SystemMessageFragment page = (SystemMessageFragment) openRow(MessageCategory.SYS);
		loaded(page.messages);
		assertEquals(1, page.messages.size());
		List<String> texts = row(page.messageListView, 0);
		assertTrue(texts.toString(), texts.contains("Maintenance") && texts.contains("Servers restart at five"));

		// A second one while the page is open goes on top.
		push(2, MessageCategory.SYS.getCode(), "Event", "Double points today");
		// The newest message is held at the head of the list.
		assertEquals("Double points today", page.messages.getFirst().getContent());

		// List position 2 counts the list's headers; the detail page must show the first message,
		// which now sits below the second.
		page.messageListView.performItemClick(null, 2, 2);
		host.pump();
		SocialActivity detail = top();
		assertEquals(TextFragment.class.getName(), detail.className);
		assertTrue(AndroidHost.texts(detail).contains("Servers restart at five"));

		// A row bound to a message whose picture is still loading, then to one whose picture is
		// loaded, keeps the latter's.
		File narrow = new File(host.app.getCacheDir(), "narrow.png");
		FileOutputStream out = new FileOutputStream(narrow);
		out.write(png(20));
		out.close();
		push(8, MessageCategory.SYS.getCode(), "Wide", "w", server.getBaseUrl() + "/slow/wide.png");
		push(9, MessageCategory.SYS.getCode(), "Narrow", "n", narrow.getPath());
		UserCardView row = (UserCardView) page.messageAdapter.getView(0, null, page.messageListView);
		Thread.sleep(300);
		host.pump();
		final byte[] wide = png(40);
		// The route answers only after 200 ms, with a 40-px-wide picture, so the wide load is
		// still in flight when the row is bound back to position 0. An interrupted sleep is
		// swallowed and the reply is still sent.
		server.route("/slow/", ex -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, wide.length);
			ex.getResponseBody().write(wide);
			ex.close();
		});
		// The same row view is reused: first bound to the wide message, which starts the slow
		// download, then back to the narrow one.
		page.messageAdapter.getView(1, row, page.messageListView);
		page.messageAdapter.getView(0, row, page.messageListView);
		// 500 ms outlasts the 200 ms delay, so the wide reply has arrived; a width of 20 shows
		// that it did not replace the narrow picture.
		Thread.sleep(500);
		host.pump();
		assertEquals(20, ((BitmapDrawable) row.getAvatarView().getDrawable()).getBitmap().getWidth());
	}

	static byte[] png(int width) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Height is fixed at 10, so width alone tells the pictures apart; PNG is lossless, so the
		// quality value 100 has no effect.
		Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void friendsNewsShowsOnceASenderAndOpensTheirProfile() throws Exception {
		push(3, MessageCategory.DYNAMIC.getCode(), "Level up", "Bo reached level 10");
		LatestNewsFragment page = (LatestNewsFragment) openRow(MessageCategory.DYNAMIC);
		loaded(page.newsList);
		assertTrue(row(page.newsListView, 0).contains("Bo reached level 10"));
		// The same sender again keeps one row.
		push(4, MessageCategory.DYNAMIC.getCode(), "Level up", "Bo reached level 11");
		// Both pushes come from 2002, so the list keeps a single entry for that sender.
		assertEquals(1, page.newsList.size());

		page.newsListView.performItemClick(null, 1, 1);
		host.pump();
		SocialActivity profile = top();
		assertEquals(UserInfoFragment.class.getName(), profile.className);
		// The profile page receives its arguments in the "bundle" extra: the sender's id and the
		// NEWSTATE source code.
		Bundle args = profile.getIntent().getBundleExtra("bundle");
		assertEquals(2002, args.getLong(FriendFragment.friendUserIdKey));
		assertEquals(SourceType.NEWSTATE.getCode(), args.getInt("source"));
	}

	@Test
	public void noticeShowsInItsRowNewestFirst() throws Exception {
		push(5, MessageCategory.CHAT_NOTICE.getCode(), "Notice", "Visit http://game.example/news");
		NoticeMessageFragment page = (NoticeMessageFragment) openRow(MessageCategory.CHAT_NOTICE);
		loaded(page.noticeMessages);
		assertTrue(row(page.refreshListView, 0).contains("Visit http://game.example/news"));
		push(6, MessageCategory.CHAT_NOTICE.getCode(), "Notice", "Second notice");
		// Notices are not merged; the second is kept as well and shows at row 0.
		assertEquals(2, page.noticeMessages.size());
		assertTrue(row(page.refreshListView, 0).contains("Second notice"));
		// Plain chat text does not reach the notice list.
		other.sendMsg(7, 1001, "", 0, "hello", 0, null);
		host.pump();
		assertEquals(2, page.noticeMessages.size());
	}
}
