/*
 * Drives the real chat screens under Robolectric through AndroidHost, with the HTTP API on a
 * StubServer. Users 1001 and 2002 each get a ConnectManager in the same JVM; tests tap views and
 * wait with until(), which pumps the host until a condition holds or five seconds pass. become()
 * swaps the SDK's signed-in user, and the screens opened after it belong to that user, so the
 * order of calls in chats() and lobby() matters. The screens run with zh-rCN, and labels are
 * looked up through StringResource. tearDown closes pages and lets their pending work run before
 * stopping connections, then clears the shared word filter.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.VoicePlayer;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.ChatItemView;
import com.alnevio.online.widget.ChatMessageItemLayout;
import com.alnevio.online.widget.EmoticonPanel;
import com.alnevio.online.widget.GraffitiView;
import com.alnevio.online.widget.UserInfoDialog;
import com.alnevio.online.widget.adapter.MoreMenuAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The chat screens between users 1001 and 2002, each with a ConnectManager on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChatScreensTest {
	/**
	 * Started once for the whole class; setUp points SocialConfig.API_BASE at it.
	 */
	static StubServer server;
	final AndroidHost host = new AndroidHost();
	final List<ConnectManager> users = new ArrayList<ConnectManager>();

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
		// API_BASE is static, so it is set again before each test.
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		// Every voice file recorded or received plays for two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	@After
	public void tearDown() throws Exception {
		// The pages close and their pending refreshes run while the connections are still up.
		for (ActivityController<?> page : host.activities)
			page.get().finish();
		host.pump();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Connections stop only after the pages' pending work has run.
		for (ConnectManager user : users)
			user.stop();
		host.shutdown();
		// The filter is a shared instance; clearing it keeps words loaded in one test out of the
		// others.
		SensitiveWordFilter.getInstance().clear();
	}

	/** The user's connection; the screens opened after this call use it. */
	ConnectManager connect(long userId) {
		ConnectManager user = new ConnectManager(userId, host.app);
		users.add(user);
		user.startConnect();
		return user;
	}

	/** Makes userId the SDK's signed-in user, with a complete profile. */
	static void become(long userId) {
		// Sets both the SdkUser and a full UserInfo. With a full profile, sending text does not
		// open the profile dialog; the incomplete-profile test sets age to -1 to force that
		// dialog.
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

	/** The latest open SocialActivity holding that page. */
	SocialActivity activity(Class<?> page) {
		// Searches from the newest activity and skips those that are finishing, so after a page
		// closes the previous page of the same class is found.
		for (int i = host.activities.size() - 1; i >= 0; i--) {
			ActivityController<?> a = host.activities.get(i);
			if (a.get() instanceof SocialActivity && ((SocialActivity) a.get()).className.equals(page.getName())
					&& !a.get().isFinishing())
				return (SocialActivity) a.get();
		}
		throw new AssertionError(page.getSimpleName() + " is not open");
	}

	<T> T page(Class<T> type) {
		// The page's fragment is the one placed in android.R.id.content.
		return type.cast(activity(type).getSupportFragmentManager().findFragmentById(android.R.id.content));
	}

	ChatFragment openChat(long me, long peer) throws Exception {
		become(me);
		Bundle args = new Bundle();
		// Opens a one-to-one chat with peer and does not clear its history.
		args.putInt("key_chat_type", ChatType.CHAT_USER.getCode());
		args.putLong("key_user", peer);
		args.putBoolean("key_clear", false);
		BaseFragment.startBaseFragment(host.app, ChatFragment.class, args);
		host.pump();
		ChatFragment chat = page(ChatFragment.class);
		// Waits for the list to load, so later checks on messages start from a loaded list.
		until(() -> chat.messageList.isLoaded());
		return chat;
	}

	void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the host's pending work between polls so screens and connections can move on.
			host.pump();
		}
	}

	/** The views of the type under root, in view order. */
	static <T> List<T> findAll(View root, Class<T> type, List<T> out) {
		// Depth-first, with each parent before its children, so index 0 is the first match in view
		// order.
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				findAll(((ViewGroup) root).getChildAt(i), type, out);
		return out;
	}

	static <T> T find(View root, Class<T> type) {
		// The first match; with no match, get(0) throws.
		return findAll(root, type, new ArrayList<T>()).get(0);
	}

	static ChatBottomLayout bottom(ChatFragment chat) {
		return find(chat.getView(), ChatBottomLayout.class);
	}

	/** me types text and taps send. */
	static void type(ChatFragment chat, String text) {
		TimeUtils.resetTapTime();
		// append keeps any text already in the box, so type(chat, "") sends what the emoticon
		// panel put there.
		bottom(chat).getInputText().append(text);
		bottom(chat).getSendButton().performClick();
	}

	static Message2 last(ChatFragment chat) {
		return (Message2) chat.messages.getLast();
	}

	/** The "more" panel's grid: item 0 the picture, item 1 the graffiti. */
	static GridView morePanel(ChatFragment chat) {
		for (GridView grid : findAll(chat.getView(), GridView.class, new ArrayList<GridView>()))
			if (grid.getAdapter() instanceof MoreMenuAdapter)
				return grid;
		throw new AssertionError("no more panel");
	}

	/** Hands the result the page set when it finished to the activity that started it. */
	void returnResult(Activity from, Activity to) throws Exception {
		// Takes the request the starting page made with startActivityForResult and delivers the
		// finished page's result code and intent back to that page.
		ShadowActivity.IntentForResult sent = shadowOf(to).getNextStartedActivityForResult();
		shadowOf(to).receiveResult(sent.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		host.pump();
	}

	/** 1001 and 2002 each with their chat with the other open. */
	ChatFragment[] chats() throws Exception {
		// 2002 connects and opens first and 1001 second, so the last become() leaves 1001 signed
		// in; index 0 is 1001's chat.
		connect(2002);
		ChatFragment chat2002 = openChat(2002, 1001);
		connect(1001);
		ChatFragment chat1001 = openChat(1001, 2002);
		return new ChatFragment[] { chat1001, chat2002 };
	}

	@Test
	public void aTextSentBy1001AppearsIn2002sChat() throws Exception {
		ChatFragment[] c = chats();
		type(c[0], "hello 2002");
		until(() -> c[1].messages.size() == 1);
		assertEquals("hello 2002", last(c[1]).getContent());
		assertEquals(1001, last(c[1]).getFromUserId());
		// The sender's copy is marked sent with status 1, and the input box is cleared.
		assertEquals(1, last(c[0]).getStatus());
		assertEquals("", bottom(c[0]).getInputText().getText().toString());
	}

	/** userId opens the social home and goes to its lobby tab. */
	ChatFragment lobby(long userId) throws Exception {
		connect(userId);
		become(userId);
		SocialManager.startSocialHome(host.app);
		host.pump();
		// The home activity is the newest one started.
		HomeActivity home = (HomeActivity) host.activities.get(host.activities.size() - 1).get();
		AndroidHost.viewWithText(home, StringResource.get("home_hall")).performClick();
		host.pump();
		// The lobby's chat fragment is the third fragment in the home activity's fragment manager.
		ChatFragment chat = (ChatFragment) home.getSupportFragmentManager().getFragments().get(2);
		until(() -> chat.messageList.isLoaded());
		return chat;
	}

	@Test
	public void aTextSentIn1001sLobbyAppearsIn2002sLobby() throws Exception {
		ChatFragment lobby2002 = lobby(2002);
		ChatFragment lobby1001 = lobby(1001);
		type(lobby1001, "hello lobby");
		until(() -> lobby2002.messages.size() == 1);
		assertEquals("hello lobby", last(lobby2002).getContent());
		assertEquals(1001, last(lobby2002).getFromUserId());
	}

	@Test
	public void anEmoticonPickedFromThePanelReaches2002() throws Exception {
		ChatFragment[] c = chats();
		ChatBottomLayout bar = bottom(c[0]);
		// Mode 5 shows the emoticon panel, which the next lines check.
		bar.setMode(5);
		host.pump();
		EmoticonPanel panel = find(c[0].getView(), EmoticonPanel.class);
		assertEquals(View.VISIBLE, panel.getVisibility());
		GridView faces = find(panel, GridView.class);
		// The first face puts "emoji_1" into the input box.
		faces.performItemClick(null, 0, 0);
		assertEquals("emoji_1", bar.getInputText().getText().toString());
		type(c[0], "");
		until(() -> c[1].messages.size() == 1);
		assertEquals("emoji_1", last(c[1]).getContent());
	}

	@Test
	public void aPictureFromTheAlbumIsPreviewedAndReaches2002() throws Exception {
		ChatFragment[] c = chats();
		// A 40 × 30 PNG in the cache directory is the picture the album returns.
		File picture = new File(host.app.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The picture item opens a dialog whose second item asks the album for a picture with
		// ACTION_GET_CONTENT.
		morePanel(c[0]).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		SocialActivity chatPage = activity(ChatFragment.class);
		ShadowActivity.IntentForResult album = shadowOf(chatPage).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// Removes the same start from the application's record of started activities.
		shadowOf(host.app).getNextStartedActivity();
		// Hands back the file URI as the album's result.
		shadowOf(chatPage).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		host.pump();

		SocialActivity previewPage = activity(PictureFragment.class);
		// The second title icon confirms the preview; returnResult then passes the picture to the
		// chat page, which sends it.
		page(PictureFragment.class).titleSecondIcon.performClick();
		returnResult(previewPage, chatPage);
		until(() -> c[1].messages.size() == 1);
		assertEquals(MessageType.PIC, last(c[1]).getMsgContentType());
		// The content is a local file path, and a non-empty file shows the picture arrived.
		assertTrue(new File(last(c[1]).getContent()).length() > 0);

		// 2002 taps the picture: the viewer gets the full picture.
		host.pump();
		((ChatMessageItemLayout) c[1].messageList.getChildAt(1)).getLeftBubbleFrame().performClick();
		host.pump();
		// The viewer receives the same path the message holds.
		assertEquals(last(c[1]).getContent(), activity(PictureFragment.class).getIntent().getBundleExtra("bundle").getString("image_path"));

		// A double tap zooms and keeps the viewer open; a single tap closes it.
		PictureFragment viewer = page(PictureFragment.class);
		until(() -> viewer.pictureView.isEnabled());
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart make a double tap, which zooms and keeps the viewer open; a single
		// tap later closes it once a second has passed.
		tap(viewer.pictureView, t);
		tap(viewer.pictureView, t + 100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(viewer.getActivity().isFinishing());
		tap(viewer.pictureView, SystemClock.uptimeMillis());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(viewer.getActivity().isFinishing());
	}

	static void tap(View view, long at) {
		// One tap at (20, 20): a press and a release 10 ms later.
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void aGraffitiDrawingReaches2002() throws Exception {
		// Gives user 1001 a graffiti entry in the goods database before the chat opens.
		new GoodsSqliteHelper(host.app).saveGoods(new Goods(1001, EmojiType.GRAFFIT, 7, ""));
		ChatFragment[] c = chats();
		SocialActivity chatPage = activity(ChatFragment.class);
		morePanel(c[0]).performItemClick(null, 1, 1);
		host.pump();
		SocialActivity graffitiPage = activity(GraffitiFragment.class);
		GraffitiFragment graffiti = page(GraffitiFragment.class);
		GraffitiView canvas = find(graffiti.getView(), GraffitiView.class);
		// Its buttons: clear, pen, undo, picture. The picture button asks the album for a background.
		List<ImageView> buttons = new ArrayList<ImageView>();
		// Keeps only the image buttons whose click listener is the fragment itself, in view order.
		for (ImageView button : findAll(graffiti.getView(), ImageView.class, new ArrayList<ImageView>()))
			if (shadowOf(button).getOnClickListener() == graffiti)
				buttons.add(button);
		buttons.get(3).performClick();
		// The picture button requests a background from the album; the app's record of that start
		// is then removed.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(graffitiPage).getNextStartedActivityForResult().intent.getAction());
		shadowOf(host.app).getNextStartedActivity();
		long t = SystemClock.uptimeMillis();
		// A drag from (10, 10) to (60, 40) draws one stroke, so the drawing has content.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
		// Taps the text labelled with the send string, which finishes the page with the drawing as
		// its result.
		for (TextView text : findAll(graffiti.getView(), TextView.class, new ArrayList<TextView>()))
			if (text.getText().toString().equals(StringResource.get("chatbottom_sendmessage")))
				text.performClick();
		returnResult(graffitiPage, chatPage);
		until(() -> c[1].messages.size() == 1);
		assertEquals(MessageType.PIC, last(c[1]).getMsgContentType());
		assertTrue(new File(last(c[1]).getContent()).length() > 0);
	}

	@Test
	public void aRecordedVoiceArrivesPlaysAndLosesItsUnreadDot() throws Exception {
		ChatFragment[] c = chats();
		ChatBottomLayout bar = bottom(c[0]);
		TimeUtils.resetTapTime();
		long t = SystemClock.uptimeMillis();
		// Presses the voice bar at (50, 300), waits 300 ms so recording can start, then releases.
		// The media info gives 2000 ms, which the message shows as "2″".
		bar.onTouch(bar, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		Thread.sleep(300);
		host.pump();
		bar.onTouch(bar, MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 300, 0));
		until(() -> c[1].messages.size() == 1);
		Message2 voice = last(c[1]);
		assertEquals(MessageType.VOICE, voice.getMsgContentType());
		assertEquals("2″", voice.getReserved());

		host.pump();
		ChatMessageItemLayout row = (ChatMessageItemLayout) c[1].messageList.getChildAt(1);
		// The unread dot shows until the voice is played; tapping the bubble plays it and hides
		// the dot.
		assertEquals(View.VISIBLE, row.getUnreadIcon().getVisibility());
		row.getLeftBubbleContainer().performClick();
		assertTrue(voice.isPlaying());
		assertEquals(View.INVISIBLE, row.getUnreadIcon().getVisibility());
		// The player is a shared instance, so it is stopped here.
		VoicePlayer.getInstance().stop();
	}

	@Test
	public void aFailedMessageIsResent() throws Exception {
		ChatFragment[] c = chats();
		// users.get(1) is 1001's connection, the second one made in chats().
		ConnectManager me = users.get(1);
		// Resetting the chat manager makes this send fail with status 2; startConnect then brings
		// the connection back before the retry.
		me.getChatManager().reset();
		type(c[0], "are you there");
		until(() -> last(c[0]).getStatus() == 2);
		me.startConnect();

		host.pump();
		ListView list = c[0].messageList;
		// Tapping the failed row opens a retry dialog, and its negative button resends. The same
		// message is reused, so the list keeps one entry, now with status 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> c[1].messages.size() == 1);
		assertEquals("are you there", last(c[1]).getContent());
		assertEquals(1, last(c[0]).getStatus());
		assertEquals(1, c[0].messages.size());
	}

	@Test
	public void anIncompleteProfileIsCompletedInTheDialogAndThenTheTextIsSent() throws Exception {
		ChatFragment[] c = chats();
		// Age -1 leaves the profile incomplete, so sending opens UserInfoDialog and holds the text
		// back. The city set here is what the profile's area becomes.
		SdkState.getInstance().getUserInfo().setAge(-1);
		SdkState.getInstance().setCity("Beijing");
		type(c[0], "now with a profile");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UserInfoDialog && dialog.isShowing());
		assertTrue(c[0].messages.isEmpty());

		// Enters a nickname and confirms; the held text is then sent, and the nickname and area
		// are saved.
		find(dialog.getWindow().getDecorView(), EditText.class).setText("Neo");
		TimeUtils.resetTapTime();
		for (TextView text : findAll(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
			if (text.getText().toString().equals(StringResource.get("confirm")))
				text.performClick();
		until(() -> c[1].messages.size() == 1);
		assertEquals("now with a profile", last(c[1]).getContent());
		assertFalse(dialog.isShowing());
		assertEquals("Neo", SdkState.getInstance().getUserInfo().getNickNameStr());
		assertEquals("Beijing", SdkState.getInstance().getUserInfo().getArea());
	}

	@Test
	public void aTextWithABlockedWordIsRefusedWithTheWarning() throws Exception {
		ChatFragment[] c = chats();
		// With the word list loaded, this text is refused with the warning toast and appears on
		// neither side.
		SensitiveWordFilter.getInstance().loadWords();
		type(c[0], "你是骗子");
		assertEquals(StringResource.get("sensitive_warn_tip"), ShadowToast.getTextOfLatestToast());
		host.pump();
		assertTrue(c[0].messages.isEmpty());
		assertTrue(c[1].messages.isEmpty());
	}

	/** 2002's conversation list after 1001, on a device of its own, sent two texts. */
	ChatListFragment list() throws Exception {
		// 2002 opens the conversation list; 1001 sends from a ChatManager of its own, standing for
		// another device.
		connect(2002);
		become(2002);
		BaseFragment.startBaseFragment(host.app, ChatListFragment.class);
		host.pump();
		ChatListFragment list = page(ChatListFragment.class);
		ChatManager other = new ChatManager();
		other.login(1001, null);
		for (String text : new String[] { "one", "two" })
			other.sendMsg(Utils.createMsgID(1001), 2002, "", 0, text, 0, null);
		// Drops 1001's connection once both texts are sent.
		other.reset();
		// Waits for one row whose badge counts the two unread texts.
		until(() -> list.adapter.getCount() == 1 && "2".equals(row(list).getBadge().getText().toString()));
		return list;
	}

	static ChatItemView row(ChatListFragment list) {
		return (ChatItemView) list.listView.getChildAt(0);
	}

	@Test
	public void theConversationListShowsTheChatWithItsUnreadCountAndOpensIt() throws Exception {
		ChatListFragment list = list();
		assertEquals(View.VISIBLE, row(list).getBadge().getVisibility());

		// Opening the row loads both texts with the oldest first and clears the unread count for
		// 1001 to 0.
		list.listView.performItemClick(row(list), 0, 0);
		host.pump();
		ChatFragment chat = page(ChatFragment.class);
		until(() -> chat.messages.size() == 2);
		assertEquals("one", ((Message2) chat.messages.getFirst()).getContent());
		assertEquals(0, (int) ConnectManager.getInstance().getChatMsgNumHashMap().get(1001L));
	}

	@Test
	public void aConversationDeletedFromTheListIsGone() throws Exception {
		ChatListFragment list = list();
		// A long press opens a dialog whose negative button is labelled confirm; tapping it
		// removes the row and the stored latest message from 1001.
		list.onItemLongClick(list.listView, row(list), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(StringResource.get("confirm"), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump();
		assertEquals(0, list.adapter.getCount());
		assertNull(ConnectManager.getInstance().getChatMsgHashMap().get(1001L));
	}
}
