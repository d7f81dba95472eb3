package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alnevio.AndroidHost;
import com.alnevio.activity.SocialActivity;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.widget.ChatBottomLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The chat screens between users 1001 and 2002, each with a ConnectManager on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
	final AndroidHost host = new AndroidHost();
	final List<ConnectManager> users = new ArrayList<ConnectManager>();

	@After
	public void tearDown() throws Exception {
		for (ConnectManager user : users)
			user.stop();
		host.shutdown();
	}

	/** The user's connection; it is the one the screens opened after this call use. */
	ConnectManager connect(long userId) {
		ConnectManager user = new ConnectManager(userId, host.app);
		users.add(user);
		user.startConnect();
		return user;
	}

	/** Makes userId the SDK's signed-in user, with a complete profile. */
	static void become(long userId) {
		SdkUser user = new SdkUser();
		user.setSdkUserId(userId);
		SdkState.getInstance().setSdkUser(user);
		UserInfo info = new UserInfo();
		info.setSdkUserId(userId);
		info.setNickName("u" + userId);
		info.setSex(0);
		info.setAge(20);
		info.setArea("Beijing");
		SdkState.getInstance().setUserInfo(info);
	}

	/** The page the latest SocialActivity holds. */
	<T> T page(Class<T> type) {
		for (int i = host.activities.size() - 1; i >= 0; i--) {
			ActivityController<?> a = host.activities.get(i);
			if (a.get() instanceof SocialActivity && ((SocialActivity) a.get()).className.equals(type.getName()))
				return type.cast(((SocialActivity) a.get()).getSupportFragmentManager().findFragmentById(android.R.id.content));
		}
		throw new AssertionError(type.getSimpleName() + " is not open");
	}

	ChatFragment openChat(long me, long peer) throws Exception {
		become(me);
		Bundle args = new Bundle();
		args.putInt("key_chat_type", ChatType.CHAT_USER.getCode());
		args.putLong("key_user", peer);
		args.putBoolean("key_clear", false);
		BaseFragment.startBaseFragment(host.app, ChatFragment.class, args);
		host.pump();
		ChatFragment chat = page(ChatFragment.class);
		until(() -> chat.messageList.isLoaded());
		return chat;
	}

	void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pump();
		}
	}

	/** The first view of the type under root. */
	static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static ChatBottomLayout bottom(ChatFragment chat) {
		return find(chat.getView(), ChatBottomLayout.class);
	}

	static Message2 last(ChatFragment chat) {
		return (Message2) chat.messages.getLast();
	}

	@Test
	public void aTextSentBy1001AppearsIn2002sChat() throws Exception {
		connect(2002);
		ChatFragment chat2002 = openChat(2002, 1001);
		connect(1001);
		ChatFragment chat1001 = openChat(1001, 2002);

		bottom(chat1001).getInputText().setText("hello 2002");
		bottom(chat1001).getSendButton().performClick();
		until(() -> chat2002.messages.size() == 1);
		assertEquals("hello 2002", last(chat2002).getContent());
		assertEquals(1001, last(chat2002).getFromUserId());
		assertEquals(1, last(chat1001).getStatus());
		assertEquals("", bottom(chat1001).getInputText().getText().toString());
	}
}
