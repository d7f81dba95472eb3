/*
 * Tests the chat-room screens with several users in one process. connect creates a ConnectManager
 * for a user id, starts it and makes that user current through ChatScreensTest.become; it also
 * records the manager so tearDown can stop every connection. room creates a group straight through
 * the chat manager, and group builds the arguments a room page reads. open starts a fragment in a
 * SocialActivity, and page finds it again by class name. until polls a condition while pumping the
 * host and is how each test waits for server round trips. The latest connect decides whose screens
 * open, so it must run before that user's pages are opened.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AndroidHost;
import com.alnevio.activity.SocialActivity;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.widget.FriendCardView;
import com.alnevio.online.widget.GroupItemView;
import com.alnevio.online.widget.SelectGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The room screens of users 1001..4004, each with a ConnectManager on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RoomScreensTest {
	final AndroidHost host = new AndroidHost();
	/**
	 * Every connection made, in creation order, so tearDown can stop each one.
	 */
	final List<ConnectManager> users = new ArrayList<ConnectManager>();

	@After
	public void tearDown() throws Exception {
		// The pages close and their pending refreshes run while the connections are still up.
		for (ActivityController<?> page : host.activities)
			page.get().finish();
		// finish only queues the close. pump and one second of main-looper idling then run it,
		// along with anything posted during that second, before stop is called below.
		host.pump();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (ConnectManager user : users)
			user.stop();
		host.shutdown();
	}

	/** userId opens the SDK: logged in, his rooms fetched; the screens opened next are his. */
	ConnectManager connect(long userId) throws Exception {
		ConnectManager user = new ConnectManager(userId, host.app);
		// The manager is recorded before it starts, so tearDown stops it even if a later step here
		// throws.
		users.add(user);
		user.startConnect();
		user.registerGetUerInfoSuccessed();
		ChatScreensTest.become(userId);
		host.pump();
		return user;
	}

	/** A room that host made elsewhere (another device), with the members invited. */
	static long room(ConnectManager host, long... members) {
		// The one-element array lets the anonymous listener hand back the id. It is read right
		// after createGroup returns, so this relies on onCreateSuccessed having run by then;
		// otherwise id stays 0 and groupInvite is sent for group 0.
		final long[] id = new long[1];
		host.getChatManager().createGroup(host.getSdkUserId(), "room", new OnGroupCreateListener() {
			public void onCreateSuccessed(long groupId) {
				id[0] = groupId;
			}

			public void onCreateFailed(String error) {
			}
		});
		host.getChatManager().groupInvite(id[0], members, null);
		return id[0];
	}

	static Bundle group(long gid, boolean chat) {
		// key_group is always set. Chat pages also get the CHAT_ROOM type and key_clear false;
		// room-detail pages get the group id only.
		Bundle args = new Bundle();
		args.putLong("key_group", gid);
		if (chat) {
			args.putInt("key_chat_type", ChatType.CHAT_ROOM.getCode());
			args.putBoolean("key_clear", false);
		}
		return args;
	}

	<T> T open(Class<T> type, Bundle args) throws Exception {
		BaseFragment.startBaseFragment(host.app, type, args);
		host.pump();
		return page(type);
	}

	/** The page the latest SocialActivity of that page holds. */
	<T> T page(Class<T> type) {
		// Scans newest first, so when a page class has been opened twice the later page wins, as
		// in the second GroupDetailsFragments of theHostInvites4004FromTheMemberGrid.
		for (int i = host.activities.size() - 1; i >= 0; i--) {
			ActivityController<?> a = host.activities.get(i);
			if (a.get() instanceof SocialActivity && ((SocialActivity) a.get()).className.equals(type.getName()))
				return type.cast(((SocialActivity) a.get()).getSupportFragmentManager().findFragmentById(android.R.id.content));
		}
		throw new AssertionError(type.getSimpleName() + " is not open");
	}

	ChatFragment openChat(long gid) throws Exception {
		ChatFragment chat = open(ChatFragment.class, group(gid, true));
		until(() -> chat.messageList.isLoaded());
		return chat;
	}

	void until(Callable<Boolean> done) throws Exception {
		// The condition is checked before any pump, so one that is already true returns at once.
		// Otherwise the loop checks the 5000 ms deadline, pumps and sleeps 10 ms, and fails with
		// "timed out" once the deadline passes.
		for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pump();
		}
	}

	/** The first TextView under root that shows text. */
	static View byText(View root, String text) {
		// Only an exact match of the whole text counts. The search is depth-first with the parent
		// first, and it returns null when nothing matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row of a settings page whose label is the string of key. */
	static View row(BaseFragment page, String key) {
		// The label's parent is treated as the clickable row; a missing label makes byText return
		// null and this line throw.
		return (View) byText(page.getView(), StringResource.get(key)).getParent();
	}

	static View cell(ListAdapter adapter, int position) {
		// Builds a fresh view, with neither a recycled view nor a parent.
		return adapter.getView(position, null, null);
	}

	/** Types and sends text, a tap apart from the last one. */
	static void say(ChatFragment chat, String text) {
		TimeUtils.resetTapTime();
		ChatScreensTest.bottom(chat).getInputText().setText(text);
		ChatScreensTest.bottom(chat).getSendButton().performClick();
	}

	static String last(ConnectManager user, long gid) {
		// Null when the user's map holds no message for that room;
		// theHostRemoves3003WhoNoLongerGetsTheRoomsMessages relies on this.
		Message2 message = user.getChatGroupMsgHashMap().get(gid);
		return message == null ? null : message.getContent();
	}

	static int find(ListRoomFragment rooms, long gid) {
		// Linear scan returning -1 when absent; tests wait for -1 to see a room leave the list.
		for (int i = 0; i < rooms.roomAdapter.getCount(); i++)
			if (rooms.roomAdapter.getGroup(i).grpId == gid)
				return i;
		return -1;
	}

	static String toast() {
		// Idling first lets a toast posted to the main looper show. If no new toast appeared, an
		// earlier one's text comes back.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aRoomMadeFromTheRoomListWithTwoFriendsHasAllThreeChatting() throws Exception {
		// The other members connect first and 1001 connects last, so the screens opened next are
		// his.
		ConnectManager u2 = connect(2002), u3 = connect(3003);
		ConnectManager u1 = connect(1001);
		u1.getChatManager().addFriend(1001, 2002, 1, null);
		u1.getChatManager().addFriend(1001, 3003, 1, null);
		Activity rooms = open(ListRoomFragment.class, null).getActivity();
		byText(rooms.getWindow().getDecorView(), StringResource.get("setroom")).performClick();
		host.pump();
		FriendFragment pick = page(FriendFragment.class);
		// Waits for both friends to be listed before picking.
		until(() -> pick.listView.getAdapter().getCount() >= 2);
		// Items compare as Long ids, so only the cells of 2002 and 3003 are clicked.
		for (int i = 0; i < pick.listView.getAdapter().getCount(); i++)
			if (Arrays.asList(2002L, 3003L).contains(pick.listView.getAdapter().getItem(i)))
				cell(pick.listView.getAdapter(), i).performClick();
		// Confirms the selection, which creates the room and opens its chat.
		pick.titleSecondIcon.performClick();
		until(() -> host.opened.get(host.opened.size() - 1).equals(ChatFragment.class.getName()));
		ChatFragment chat = page(ChatFragment.class);
		// The group info must also have reached 1001's map before its members are read.
		until(() -> chat.messageList.isLoaded() && u1.getGroupInfoMap().containsKey(chat.groupId));
		long gid = chat.groupId;
		assertEquals(new HashSet<Long>(Arrays.asList(1001L, 2002L, 3003L)), u1.getGroupInfoMap().get(gid).grpMems.keySet());
		assertEquals(1001, u1.getGroupInfoMap().get(gid).grpHostId);
		// the chat closed the other pages; the room list has the new room
		assertTrue(rooms.isFinishing());
		// A fresh room list is opened because the first one is closing.
		assertTrue(find(open(ListRoomFragment.class, null), gid) >= 0);

		say(chat, "hello room");
		until(() -> "hello room".equals(last(u2, gid)) && "hello room".equals(last(u3, gid))
				&& ((Message2) chat.messages.getLast()).getStatus() == 1);
		for (long other : new long[] { 2002, 3003 }) {
			// Each connect makes that user current, so openChat opens his view of the room.
			// Waiting for each message to send fixes the order: 2002 at index 1, then 3003 at
			// index 2.
			connect(other);
			ChatFragment theirs = openChat(gid);
			say(theirs, "hi from " + other);
			// sent (and stored) before the next one opens the SDK
			until(() -> !theirs.messages.isEmpty() && ((Message2) theirs.messages.getLast()).getStatus() == 1);
		}
		until(() -> chat.messages.size() == 3);
		assertEquals("hi from 2002", ((Message2) chat.messages.get(1)).getContent());
		assertEquals(3003, ((Message2) chat.messages.get(2)).getFromUserId());
	}

	@Test
	public void theHostInvites4004FromTheMemberGrid() throws Exception {
		ConnectManager u4 = connect(4004);
		connect(2002);
		connect(3003);
		ConnectManager u1 = connect(1001);
		for (long friend : new long[] { 2002, 3003, 4004 })
			u1.getChatManager().addFriend(1001, friend, 1, null);
		// 4004 is made a friend but not a member, so the invite list will offer only him.
		long gid = room(u1, 2002, 3003);
		GroupDetailsFragments details = open(GroupDetailsFragments.class, group(gid, false));
		Activity detailsPage = details.getActivity();
		// three members, then "+" and "-" for the host
		until(() -> details.memberAdapter.getCount() == 5 && details.memberAdapter.getUser(1).getAge() >= 0);
		// the "+" cell, bound again to a member, gets the member's head
		FriendCardView plus = (FriendCardView) cell(details.memberAdapter, 3);
		details.memberAdapter.getView(1, plus, null);
		host.pump();
		assertFalse(plus.getCoverImage().getDrawable() instanceof StateListDrawable);
		((FriendCardView) cell(details.memberAdapter, 3)).getCoverImage().performClick();
		host.pump();
		FriendFragment invite = page(FriendFragment.class);
		Activity invitePage = invite.getActivity();
		// members already in the room are not offered
		until(() -> invite.listView.getAdapter().getCount() == 1);
		assertEquals(4004L, invite.listView.getAdapter().getItem(0));
		// Confirming with no one picked shows the have_no_invtefriend toast and leaves the page
		// open.
		invite.titleSecondIcon.performClick();
		assertEquals(StringResource.get("have_no_invtefriend"), toast());

		cell(invite.listView.getAdapter(), 0).performClick();
		invite.titleSecondIcon.performClick();
		host.pump();
		assertTrue(invitePage.isFinishing());
		assertTrue(detailsPage.isFinishing());
		// Called again on 4004's connection before its group map is read; the map must now list
		// 4004 as a member.
		u4.registerGetUerInfoSuccessed();
		assertTrue(u4.getGroupInfoMap().get(gid).grpMems.containsKey(4004L));
		// the host's room page and its remove-member page have 4004 too
		GroupDetailsFragments again = open(GroupDetailsFragments.class, group(gid, false));
		// Four members plus the two buttons make six cells; cell 5 is "-". The remove page's grid
		// then holds the three members other than the host.
		until(() -> again.memberAdapter.getCount() == 6 && again.memberAdapter.getUser(1).getAge() >= 0
				&& again.memberAdapter.getUser(2).getAge() >= 0 && again.memberAdapter.getUser(3).getAge() >= 0);
		((FriendCardView) cell(again.memberAdapter, 5)).getCoverImage().performClick();
		host.pump();
		SelectGridView grid = ChatScreensTest.find(page(RequestMoreFriendFragment.class).getView(), SelectGridView.class);
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void theHostRenamesTheRoomAndSetsItsHeadAndTheOthersSeeBoth() throws Exception {
		ConnectManager u1 = connect(1001);
		// 2002 is invited but only connects later, to see the result.
		long gid = room(u1, 2002);
		GroupDetailsFragments details = open(GroupDetailsFragments.class, group(gid, false));
		ShadowActivity page = shadowOf(details.getActivity());
		// Two members plus the two buttons.
		until(() -> details.memberAdapter.getCount() == 4);

		row(details, "news_notifly").performClick();
		// The preference under gid|1001 is read with a default of 0, so -1 shows the click stored
		// a value.
		assertEquals(-1, PreferenceUtils.getInstance(host.app).getLong(gid + "|1001", 0));

		row(details, "group_name").performClick();
		host.pump();
		UpdateRoomNameFragment rename = page(UpdateRoomNameFragment.class);
		// Saving while the name is still empty shows the broadcast_edit_warn_tip warning.
		rename.titleActionText.performClick();
		assertEquals(StringResource.get("broadcast_edit_warn_tip"), toast());
		EditText name = ChatScreensTest.find(rename.getView(), EditText.class);
		name.append("Lounge");
		// The second append is refused: the text stays "Lounge" and the
		// roomname_contain_emoji_warn_tip toast shows.
		name.append("\uD83D\uDE00");
		assertEquals("Lounge", name.getText().toString());
		assertEquals(StringResource.get("roomname_contain_emoji_warn_tip"), toast());
		Activity renamePage = rename.getActivity();
		rename.titleActionText.performClick();
		until(() -> renamePage.isFinishing());
		// The rename page's result is handed back to the details activity by hand; receiveResult
		// finds the request by the started intent.
		page.receiveResult(renamePage.getIntent(), shadowOf(renamePage).getResultCode(), null);
		assertTrue(byText(details.getView(), "Lounge") != null);

		// the head: album, then the crop, which writes the square picture where it is told
		row(details, "set_Group_head").performClick();
		// Item 1 of the head dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picture = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The album returns the file. The page then starts the crop with EXTRA_OUTPUT, and moving
		// the picture to that path gives the crop its output.
		page.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(host.app).getNextStartedActivity();
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(picture.renameTo(new File(output.getPath())));
		page.receiveResult(crop, Activity.RESULT_OK, null);
		until(() -> StringResource.get("update_head_success").equals(toast()));

		// 2002 opens the SDK: his room list and the room's page show the new name and head
		connect(2002);
		ListRoomFragment rooms = open(ListRoomFragment.class, null);
		GroupItemView item = (GroupItemView) cell(rooms.roomAdapter, find(rooms, gid));
		assertEquals("Lounge", item.getNameView().getText().toString());
		GroupDetailsFragments seen = open(GroupDetailsFragments.class, group(gid, false));
		// Waits until 2002's details page shows the head as a bitmap 83 px wide.
		until(() -> seen.headImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) seen.headImage.getDrawable()).getBitmap().getWidth() == 83);
		assertTrue(byText(seen.getView(), "Lounge") != null);
		// he is not the host: the name can't be edited
		row(seen, "group_name").performClick();
		host.pump();
		// The newest opened page is still GroupDetailsFragments: the name row opened nothing new
		// for a member.
		assertEquals(GroupDetailsFragments.class.getName(), host.opened.get(host.opened.size() - 1));
	}

	@Test
	public void theHostRemoves3003WhoNoLongerGetsTheRoomsMessages() throws Exception {
		ConnectManager u2 = connect(2002), u3 = connect(3003);
		ConnectManager u1 = connect(1001);
		long gid = room(u1, 2002, 3003);
		GroupDetailsFragments details = open(GroupDetailsFragments.class, group(gid, false));
		Activity detailsPage = details.getActivity();
		// the members' profiles are in before they can be picked
		until(() -> details.memberAdapter.getCount() == 5 && details.memberAdapter.getUser(1).getAge() >= 0
				&& details.memberAdapter.getUser(2).getAge() >= 0);
		((FriendCardView) cell(details.memberAdapter, 4)).getCoverImage().performClick();
		host.pump();
		RequestMoreFriendFragment kick = page(RequestMoreFriendFragment.class);
		Activity kickPage = kick.getActivity();
		SelectGridView grid = ChatScreensTest.find(kick.getView(), SelectGridView.class);
		// 2002 and 3003: neither the host nor the buttons
		assertEquals(2, grid.getAdapter().getCount());
		// The first Button in the remove page is its delete button.
		Button delete = ChatScreensTest.find(kick.getView(), Button.class);
		// The tap time is reset before each click on delete.
		TimeUtils.resetTapTime();
		delete.performClick();
		assertEquals(StringResource.get("no_select_user"), toast());

		// The second grid cell is picked; the final checks show that it is 3003.
		cell(grid.getAdapter(), 1).performClick();
		TimeUtils.resetTapTime();
		delete.performClick();
		host.pump();
		assertTrue(kickPage.isFinishing());
		assertTrue(detailsPage.isFinishing());

		// 1001 is still the current user, so this chat is his.
		say(openChat(gid), "without 3003");
		until(() -> "without 3003".equals(last(u2, gid)));
		// 3003 never got a message for this room, so his map has no entry for it.
		assertNull(last(u3, gid));
	}

	@Test
	public void theListShowsUnreadRoomsAndLeavingByItOrByTheRoomsPageDropsTheRoom() throws Exception {
		ConnectManager u1 = connect(1001);
		// Both rooms are shared with 2002. Connecting him afterwards makes the room list opened
		// below his.
		long byList = room(u1, 2002), byPage = room(u1, 2002);
		ConnectManager u2 = connect(2002);
		Message2 news = new Message2();
		news.setMessageType(MessageCategory.CHAT);
		news.setMsgContentType(MessageType.TEXT);
		news.setGroupId(byPage);
		news.setContent("news");
		// 1001 sends one text to byPage; 2002's unread count for it must reach 1.
		u1.sendMsg(news, null);
		until(() -> Integer.valueOf(1).equals(u2.getChatGroupMsgNumHashMap().get(byPage)));
		ListRoomFragment rooms = open(ListRoomFragment.class, null);
		ListView list = ChatScreensTest.find(rooms.getView(), ListView.class);
		TextView badge = ((GroupItemView) cell(rooms.roomAdapter, find(rooms, byPage))).getBadgeView();
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A room with no unread messages keeps its badge invisible instead of gone.
		assertEquals(View.INVISIBLE, ((GroupItemView) cell(rooms.roomAdapter, find(rooms, byList))).getBadgeView().getVisibility());

		// a long press, then "confirm"
		int at = find(rooms, byList);
		// The long press is consumed, which returns true, and shows a dialog; its negative button
		// confirms leaving.
		assertTrue(rooms.onItemLongClick(list, null, at, at));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> find(rooms, byList) < 0);

		// a tap opens the room's chat; from its page, "delete and exit" closes both
		rooms.onItemClick(list, null, find(rooms, byPage), 0);
		host.pump();
		Activity chat = page(ChatFragment.class).getActivity();
		GroupDetailsFragments details = open(GroupDetailsFragments.class, group(byPage, false));
		Activity detailsPage = details.getActivity();
		byText(details.getView(), StringResource.get("delete_exit")).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump();
		assertTrue(detailsPage.isFinishing());
		// Leaving closes both the details page and the chat under it.
		assertTrue(chat.isFinishing());
		until(() -> find(rooms, byPage) < 0);
		// The room is gone from the list and from 2002's group map.
		assertFalse(u2.getGroupInfoMap().containsKey(byPage));
	}
}
