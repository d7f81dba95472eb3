/*
 * Tests the SDK's SQLite helpers on Robolectric's application context: chat messages, user
 * profiles, goods and the area list read from an asset. Before each test SdkState is initialised
 * with login user ME, and it is released afterwards. Each test opens and closes its own helper.
 * The asserted counts follow from the messages each test saves.
 */
package com.alnevio.online.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alnevio.online.domain.Goods;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialDatabaseTest {
	static final long ME = 1001, FRIEND = 2002;
	Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// SdkState gets its context and login user before any helper is used, and the goods
		// queries below are limited to this user.
		SdkState.getInstance().init(context);
		SdkUser user = new SdkUser();
		user.setSdkUserId(ME);
		SdkState.getInstance().setSdkUser(user);
	}

	@After
	public void tearDown() {
		SdkState.getInstance().release();
	}

	/**
	 * Builds a text chat message whose content is "text " plus the id. A group of 0 marks a
	 * private chat.
	 */
	static Message2 chat(long id, long from, long to, long group, long time) {
		Message2 m = new Message2();
		m.setMsgId(id);
		m.setMessageType(MessageCategory.CHAT);
		m.setMsgContentType(MessageType.TEXT);
		m.setContent("text " + id);
		m.setFromUserId(from);
		m.setToUserId(to);
		m.setGroupId(group);
		m.setTime(time);
		return m;
	}

	@Test
	public void chatHistoryIsStoredPagedAndMarkedRead() {
		MessageSqLiteHelper db = new MessageSqLiteHelper(context);
		// Twenty messages alternate between the two users: even ids are sent by ME and odd ids by
		// FRIEND, each at 1000 ms times its id.
		for (int i = 1; i <= 20; i++)
			db.saveMessage(ME, chat(i, i % 2 == 0 ? ME : FRIEND, i % 2 == 0 ? FRIEND : ME, 0, 1000L * i));
		// A time of 0 asks for the newest page: 15 messages, ids 6 to 20, oldest first.
		LinkedList page = db.getPrivateMessages(ME, false, FRIEND, 0, new HashMap());
		assertEquals(15, page.size());
		assertEquals(6, ((Message2) page.getFirst()).getMsgId());
		assertEquals(20, ((Message2) page.getLast()).getMsgId());
		// Passing the first message's time (6000) gives the rest, ids 1 to 5.
		LinkedList older = db.getPrivateMessages(ME, false, FRIEND, ((Message2) page.getFirst()).getTime(), new HashMap());
		assertEquals(5, older.size());
		// All 20 count as unread, including those ME sent, until markChatRead clears them.
		assertEquals(20, db.countUnreadChat(ME, false, FRIEND));
		assertTrue(db.markChatRead(ME, false, FRIEND));
		assertEquals(0, db.countUnreadChat(ME, false, FRIEND));
		db.close();
	}

	@Test
	public void latestGroupMessagesHaveOneEntryPerGroup() {
		MessageSqLiteHelper db = new MessageSqLiteHelper(context);
		db.saveMessage(ME, chat(1, FRIEND, 0, 31, 1000));
		db.saveMessage(ME, chat(2, FRIEND, 0, 32, 2000));
		db.saveMessage(ME, chat(3, FRIEND, 0, 31, 3000));
		// The map is keyed by group id as a Long. Group 31's later message, id 3 at time 3000,
		// replaces id 1.
		Map latest = db.getLatestGroupMessages(ME, false);
		assertEquals(2, latest.size());
		assertEquals(3, ((Message2) latest.get(31L)).getMsgId());
		assertEquals(2, ((Message2) latest.get(32L)).getMsgId());
		db.close();
	}

	@Test
	public void deletingMessagesOfATypeReportsSuccessAndKeepsTheOthers() {
		MessageSqLiteHelper db = new MessageSqLiteHelper(context);
		Message2 notice = chat(1, FRIEND, ME, 0, 1000);
		notice.setMessageType(MessageCategory.SYS);
		db.saveMessage(ME, notice);
		db.saveMessage(ME, chat(2, FRIEND, ME, 0, 2000));
		// Deleting the SYS messages reports true, and the chat message is kept.
		assertTrue(db.deleteMessagesByType(ME, MessageCategory.SYS));
		assertFalse(db.hasMessage(1));
		assertTrue(db.hasMessage(2));
		db.close();
	}

	@Test
	public void userProfileIsSavedAndReadBack() {
		UserInfoSqLiteHelper db = new UserInfoSqLiteHelper(context);
		// An unknown user gives null.
		assertNull(db.selectUserInfo(FRIEND));
		UserInfo info = new UserInfo();
		info.setSdkUserId(FRIEND);
		info.setNickName("old");
		db.saveUserInfo(info);
		info.setNickName("小明");
		info.setHeadUrl("http://res/h.png");
		info.setAge(20);
		info.setSex(1);
		info.setUpdateTime(5000);
		// The second save with the same user id replaces the first, so the read-back shows only
		// the new values.
		db.saveUserInfo(info);
		UserInfo read = db.selectUserInfo(FRIEND);
		assertEquals("小明", read.getNickNameStr());
		assertEquals("http://res/h.png", read.getHeadUrl());
		assertEquals(20, read.getAge());
		assertEquals(1, read.getSex());
		assertEquals(5000, read.getUpdateTime());
		db.close();
	}

	@Test
	public void goodsAreStoredOncePerItemAndListedForTheLoginUser() {
		GoodsSqliteHelper db = new GoodsSqliteHelper(context);
		// Saving the same user, type and item twice keeps one entry with the later address.
		// FRIEND's item is not listed for ME, so the count is 1.
		assertTrue(db.saveGoods(new Goods(ME, EmojiType.EXPRESSION, 7, "a.zip")));
		assertTrue(db.saveGoods(new Goods(ME, EmojiType.EXPRESSION, 7, "b.zip")));
		db.saveGoods(new Goods(FRIEND, EmojiType.EXPRESSION, 8, "c.zip"));
		assertEquals(1, db.queryGoods(EmojiType.EXPRESSION.getCode()).size());
		assertEquals("b.zip", db.queryGoods(EmojiType.EXPRESSION.getCode()).get(0).getGoodsAddress());
		// The graffiti type has nothing stored.
		assertEquals(0, db.queryGoods(EmojiType.GRAFFIT.getCode()).size());
		db.close();
	}

	@Test
	public void areasComeFromTheAssetFile() {
		// The lists come from the asset file, in the file's order.
		CitySqLiteHelper db = new CitySqLiteHelper(context);
		assertTrue(db.getProvinces().contains("广东省"));
		assertEquals(Arrays.asList("广州市", "深圳市"), db.getCities("广东省"));
		assertEquals(Arrays.asList("福田区", "南山区"), db.getAreas("广东省", "深圳市"));
		db.close();
	}
}
