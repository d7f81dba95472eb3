/*
 * Tests the plain ConnectManager of the social service, with BuiltConnectManager peers sending to
 * it. Each manager goes through connect(), which adds it to users, starts it with the shared
 * Screen and idles, so @After stops all of them. Screen writes every callback to events as a short
 * string, and the tests assert the exact list and its order. idle() drains each manager's
 * sendExecutor and then runs the main looper, skipping executors that are already shut down,
 * because a stopped manager's executor refuses new tasks.
 */
package com.alnevio.online.extendlib.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ZXIN.FriendInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;

import android.app.Application;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.listener.EnableListener;
import com.alnevio.online.listener.GroupListChangeListener;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.listener.OnMessageListener2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The social service's ConnectManager: what arrives is stored, counted and handed to the open screens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared log of every Screen callback in order; tests clear it to compare only what follows.
	 */
	final List<String> events = new ArrayList<String>();
	final List<ConnectManager> users = new ArrayList<ConnectManager>();

	/** A screen: a chat (GroupMessageListener and its status interface), the list, a callback. */
	class Screen implements GroupMessageListener, OnMessageListener2, GroupListChangeListener, EnableListener, CallBack,
			com.alnevio.interfaces.CallBack, OnLoginListener {
		public void onMessageReceived(Message2 message) {
			events.add("message " + message.getFromUserId() + " " + message.getContent());
		}

		public void onUserStateChanged() {
			events.add("user state");
		}

		public List getMessageList() {
			return null;
		}

		public void refreshView() {
			events.add("refresh");
		}

		public void onGroupListChanged() {
			events.add("list");
		}

		public void onFriendListChanged(boolean isSuccess) {
			events.add("friends " + isSuccess);
		}

		public void onSuccessed() {
			events.add("ok");
		}

		public void onFailed(String error) {
			events.add("failed " + error);
		}

		public void onCall() {
			events.add("sent");
		}

		public void onLoginSuccessed(long userId) {
			events.add("login " + userId);
		}

		public void onLoginFailed(String error, boolean autoLogin) {
			events.add("login failed");
		}
	}

	final Screen screen = new Screen();

	@After
	public void stop() {
		for (ConnectManager user : users) {
			user.stop();
		}
	}

	ConnectManager connect(ConnectManager user) {
		users.add(user);
		// Passing the screen as the login listener makes "login <id>" its first event.
		user.startConnect(screen);
		idle();
		return user;
	}

	void idle() {
		try {
			for (ConnectManager user : users) {
				if (!user.sendExecutor.isShutdown()) {
					user.sendExecutor.submit(() -> null).get(5, TimeUnit.SECONDS);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds a private text for user to, or a group text when group is non-zero. The status starts
	 * at 0; the tests expect 1 after a successful send and 2 after a failed one.
	 */
	static Message2 text(long to, long group, String content) {
		Message2 message = new Message2();
		message.setMessageType(MessageCategory.CHAT);
		message.setMsgContentType(MessageType.TEXT);
		message.setToUserId(to);
		message.setGroupId(group);
		message.setContent(content);
		message.setStatus(0);
		return message;
	}

	@Test
	public void aPrivateMessageIsStoredCountedAndGoesToTheOpenChat() {
		ConnectManager bob = connect(new ConnectManager(2001, app));
		// At this point the plain ConnectManager is the instance getInstance returns.
		assertSame(bob, ConnectManager.getInstance());
		assertEquals("[login 2001]", events.toString());
		BuiltConnectManager alice = (BuiltConnectManager) connect(new BuiltConnectManager(1001, app));
		bob.registerOnChatListChangeListener(screen);
		events.clear();

		// With no open chat registered for 1001, the message is stored as the latest one from
		// 1001, the unread count becomes 1 and only the list listener is told.
		alice.sendMsg(text(2001, 0, "hello"), null);
		idle();
		assertEquals("hello", bob.getChatMsgHashMap().get(1001L).getContent());
		assertEquals(Integer.valueOf(1), bob.getChatMsgNumHashMap().get(1001L));
		assertEquals("[list]", events.toString());

		// Once the chat with 1001 is registered and its unread count is cleared, the next message
		// goes to the screen and the count stays at 0.
		bob.registerOnMessageCallBack(1001, screen);
		bob.subtractUserUnReadNum(1001, false);
		alice.sendMsg(text(2001, 0, "again"), null);
		idle();
		assertEquals(Integer.valueOf(0), bob.getChatMsgNumHashMap().get(1001L));
		assertTrue(events.contains("message 1001 again"));
		// The history holds both messages with the oldest first, and the earlier one is now marked
		// read.
		LinkedList history = bob.getMessageList(1001, 0);
		assertEquals(2, history.size());
		assertEquals("hello", ((Message2) history.getFirst()).getContent());
		assertTrue(((Message2) history.getFirst()).isRead());
	}

	@Test
	public void aSentMessageGetsItsStateAndTheChatIsTold() {
		ConnectManager bob = connect(new ConnectManager(2001, app));
		// The key "user1001" registers the screen for the chat with 1001, so the status change
		// triggers refresh.
		bob.registerMessageStatusInterface("user1001", screen);
		Message2 message = text(1001, 0, "hi");
		bob.sendMsg(message, screen);
		idle();
		assertEquals(1, message.getStatus());
		// The send callback's onCall comes before the chat's refresh.
		assertEquals("[login 2001, sent, refresh]", events.toString());
		assertEquals(1, ((Message2) bob.getMessageList(1001, 0).getFirst()).getStatus());

		// After stop(), sends fail and get status 2; idle() skips this manager's shut-down
		// executor.
		bob.stop();
		Message2 late = text(1001, 0, "too late");
		bob.sendMsg(late, screen);
		idle();
		assertEquals(2, late.getStatus());
	}

	@Test
	public void roomsAndFriendsAreFetchedIntoTheCaches() {
		ConnectManager bob = connect(new ConnectManager(2001, app));
		connect(new BuiltConnectManager(1001, app));
		connect(new BuiltConnectManager(3001, app));
		final long[] room = new long[1];
		// The listener must fire at once, since room[0] is used on the next line.
		bob.getChatManager().createGroup(2001, "our room", new OnGroupCreateListener() {
			public void onCreateSuccessed(long groupId) {
				room[0] = groupId;
			}

			public void onCreateFailed(String error) {
			}
		});
		bob.registerOnGroupMessageCallBack(room[0], screen);
		events.clear();
		bob.groupReName(room[0], "new name", screen);
		bob.selectGroupInfoById(room[0], screen);
		idle();
		assertEquals("new name", bob.getGroupInfoMap().get(room[0]).grpName);
		// The new name reaches both the group cache and the preference key "grp_name" followed by
		// the group id.
		assertEquals("new name", PreferenceUtils.getInstance(app).getString("grp_name" + room[0], ""));
		// the rename is told once the group is fetched again, together with the fetch asked after it
		assertEquals("[user state, ok, ok]", events.toString());

		bob.registerOnFriendListChangeListener(screen);
		// Makes 1001 a friend of 2001; fetching the friends then fills the list and tells the
		// friend list listener.
		bob.getChatManager().addFriend(2001, 1001, 1, null);
		bob.getUserAllFriends(2001, 1, screen);
		idle();
		FriendInfo friend = bob.getFriendsList().get(0);
		assertEquals(1001, friend.friendId);
		assertTrue(events.contains("friends true"));
		// Other users exist, since 3001 is connected, so the list is not empty; it must leave out
		// bob himself and his friend 1001.
		bob.getRecommendFriends(new IdInfo(2001, IDTYPE.IDNA, ""), 1, screen);
		assertTrue(bob.getRecommendFriendsList().size() > 0);
		for (com.alnevio.online.domain.UserInfo user : bob.getRecommendFriendsList()) {
			assertTrue("not himself nor a friend", user.getSdkUserId() != 2001 && user.getSdkUserId() != 1001);
		}
	}
}
