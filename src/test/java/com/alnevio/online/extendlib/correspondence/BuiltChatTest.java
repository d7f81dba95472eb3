/*
 * Runs two or more BuiltConnectManager players in one Robolectric JVM and checks chat ids, joining
 * the hall, hall, team and private text, failed sends, leaving a group, re-login requests and
 * voice. Every manager a test creates goes into users, so stop() in @After shuts each one down.
 * Sends run on each manager's sendExecutor. idle() therefore drains every executor and then runs
 * the main looper, and tests call it after each send before they assert. Game turns each callback
 * into one line of text, so assertions compare exact strings in order; steps that depend on real
 * time, like recording, poll with until() instead.
 */
package com.alnevio.online.extendlib.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaFormat;
import android.os.Looper;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.interfaces.OnGetBuiltGroupIdListener;
import com.alnevio.interfaces.OnMediaRecoderAmplitudeListener;
import com.alnevio.interfaces.OnMessageListener;
import com.alnevio.interfaces.OnReLoginListener;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.interfaces.OnSingleVoiceCallListener;
import com.alnevio.interfaces.OnSpeechListener;
import com.alnevio.interfaces.OnStartVoiceChatListener;
import com.alnevio.interfaces.OnVoiceCallBackListener;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.type.MsgType;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.SpeechUtils;
import com.alnevio.online.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** In-game chat between two players in one JVM, through BuiltConnectManager and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuiltChatTest {
	/**
	 * The Robolectric application handed to every manager the tests create.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every manager made in a test, connected or not, so that stop() reaches all of them.
	 */
	final List<BuiltConnectManager> users = new ArrayList<BuiltConnectManager>();

	/** What a player's game hears. */
	static class Game implements OnMessageListener, OnResultCallBack, OnGetBuiltGroupIdListener, OnVoiceCallBackListener {
		/**
		 * One line per callback, in arrival order; the assertions match these exact formats, so
		 * changing a format here changes every expected string.
		 */
		final List<String> heard = new ArrayList<String>();
		/**
		 * hallId is set by onCall with the group the manager reports joining; sentTime keeps only
		 * the time of the latest successful send.
		 */
		long hallId, sentTime;

		public void processMessage(MsgType type, long userId, String userName, String msg, long time) {
			heard.add(type + " " + userId + " " + userName + " " + msg + " " + time);
		}

		public void processVoiceMessage(MsgType type, long userId, String userName, String text, long time, String voicePath, long duration) {
			// Records whether the file at voicePath exists rather than the path itself, so the
			// check holds wherever the file was written.
			heard.add("voice " + type + " " + userId + " " + userName + " '" + text + "' " + new File(voicePath).exists());
		}

		public void onSucceed(long msgId, long time) {
			heard.add("sent");
			// Overwritten by each success, so a test must compare a received line against sentTime
			// before the next send.
			sentTime = time;
		}

		public void onFailed(String errorMessage) {
			heard.add("failed " + errorMessage);
		}

		public void onCall(long groupId) {
			hallId = groupId;
		}

		public void onVoiceStart(long msgId, String playerId, long duration) {
			heard.add("voice start " + playerId + " " + duration);
		}

		public void onVoiceEnd(long msgId) {
			heard.add("voice end");
		}

		public void onAllVoiceEnd() {
			heard.add("all voices end");
		}
	}

	@Before
	public void files() {
		// Every file the players record or receive plays for two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	@After
	public void stop() {
		// Stops every manager listed in users, including those created without connect().
		for (BuiltConnectManager user : users) {
			user.stop();
		}
	}

	/**
	 * Resolves the chat id for a user and password. The listener must fire before the call
	 * returns, or -1 comes back. Success stores the id and failure stores 0, which the
	 * wrong-password check relies on.
	 */
	static long builtAccount(String user, String password) {
		// A one-element array so the anonymous listener can write the result.
		final long[] id = { -1 };
		SocialManager.getCTalkBuiltAccout("game", "app", user, password, user, new OnGetCTalkInnerIDListener() {
			public void onGetCTalkInnerSuccessed(long ctalkId) {
				id[0] = ctalkId;
			}

			public void onGetCTalkInnerFailed(String error) {
				id[0] = 0;
			}
		});
		return id[0];
	}

	/** The game's player connects in area 1 of server s1 as role, and listens. */
	BuiltConnectManager connect(long chatId, String role, Game game) {
		// Each player logs in with area "1" and server "s1", so all players made here share one
		// hall.
		BuiltConnectManager user = SocialManager.createConnectManager(app, chatId);
		users.add(user);
		user.setGameAreaNo("1");
		user.setGameServerNo("s1");
		user.setRoleId(role);
		// The listeners are registered before startConnect so onCall is in place when the hall
		// group is reported; idle() then lets the connection work and its callbacks finish.
		user.registerOnGetBuiltGroupIdListener(game);
		user.registerOnMessageListener(game);
		user.startConnect();
		idle();
		return user;
	}

	/** Waits for the senders' queues and runs the main thread. */
	void idle() {
		try {
			for (BuiltConnectManager user : users) {
				// Waits up to five seconds for an empty task queued after the earlier sends. A
				// timeout or failure becomes an AssertionError, so the test fails instead of
				// hanging.
				user.sendExecutor.submit(() -> null).get(5, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Runs what is due on the main looper once the senders are done, so results posted there
		// are seen before the test asserts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Polls done every 10 ms for up to five seconds. Each round advances the main looper by 10 ms,
	 * so delayed posts such as the end of playback can run. Fails with "timed out" once the
	 * deadline has passed.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void oneChatIdPerAccount() {
		// The same user and password give the same id again. Another user gets a different id, and
		// a wrong password gives the failure value 0.
		long alice = builtAccount("alice", "pw");
		assertTrue(alice > 0);
		assertEquals(alice, builtAccount("alice", "pw"));
		assertNotEquals(alice, builtAccount("bob", "pw"));
		assertEquals("another password is refused", 0, builtAccount("alice", "other"));
	}

	@Test
	public void connectingJoinsTheHallOfTheServer() {
		Game a = new Game(), b = new Game();
		BuiltConnectManager alice = connect(builtAccount("alice", "pw"), "roleA", a);
		connect(builtAccount("bob", "pw"), "roleB", b);
		assertTrue(alice.getChatManager().checkClientConnect());
		// Both players used area 1 and server s1, so they must be put in the same hall group, and
		// that group also becomes alice.curGroupId.
		assertTrue(a.hallId > 0);
		assertEquals(a.hallId, b.hallId);
		assertEquals(a.hallId, alice.curGroupId);
	}

	@Test
	public void hallTeamAndPrivateTextReachTheOtherPlayer() {
		Game a = new Game(), b = new Game();
		// Kept only to show that it differs from the id found through Bob's role id.
		long bobChatId = builtAccount("bob", "pw");
		BuiltConnectManager alice = connect(builtAccount("alice", "pw"), "roleA", a);
		// Bob's chat id is the one his player id maps to, so private messages to "roleB" reach him.
		final long[] player = new long[1];
		// Finds the chat id behind role id "roleB". The listener must fire at once, because
		// player[0] is read right after this call.
		alice.getCTalkInnerIDList("roleB", new OnGetBatchCTalkInnerIDListener() {
			public void onGetBatchCTalkInnerSuccessed(long[] ids) {
				player[0] = ids[0];
			}

			public void onGetBatchCTalkInnerFailed(String error) {
			}
		});
		// Bob connects with the id resolved from his role rather than with bobChatId; this is what
		// lets private messages to "roleB" reach him.
		BuiltConnectManager bob = connect(player[0], "roleB", b);
		// The sender id that appears in every line Bob receives.
		long aliceId = alice.loginUserId;

		alice.sendHallMsg("hello hall", a);
		idle();
		// The expected line is type, sender id, role as the user name, content, and the time
		// Alice's onSucceed reported; sender and receiver must agree on that time.
		assertEquals("HALL " + aliceId + " roleA hello hall " + a.sentTime, b.heard.get(0));

		// Both players need the same team group; without setTeamsGrpId, sendTeamMsg fails, as
		// aFailedSendReportsOnFailed shows.
		alice.setTeamsGrpId(777);
		bob.setTeamsGrpId(777);
		alice.sendTeamMsg("hello team", a);
		idle();
		assertEquals("TEAM " + aliceId + " roleA hello team " + a.sentTime, b.heard.get(1));

		alice.sendMsg("psst", "roleB", a);
		idle();
		assertEquals("USER " + aliceId + " roleA psst " + a.sentTime, b.heard.get(2));
		// Exactly three lines reach Bob, and Alice hears only her own send confirmations, so her
		// messages are not echoed back to her.
		assertEquals(3, b.heard.size());
		assertEquals("[sent, sent, sent]", a.heard.toString());
		assertNotEquals(bobChatId, player[0]);
	}

	@Test
	public void aFailedSendReportsOnFailed() {
		Game a = new Game();
		// This manager never connects, so it has no team group and the team send below fails
		// before any idle().
		BuiltConnectManager alice = SocialManager.createConnectManager(app, builtAccount("alice", "pw"));
		users.add(alice);
		alice.sendTeamMsg("no team yet", a);
		// Compares the manager's exact failure text.
		assertEquals("failed 未设置战队的组id", a.heard.get(0));

		// A second manager for the same account, made through connect(); the first one stays in
		// users so stop() still reaches it.
		alice = connect(alice.loginUserId, "roleA", a);
		// After leaving the hall, the next hall send fails on the sender's side and is reported to
		// onFailed once idle() has run.
		alice.exitGroup(a.hallId, null);
		alice.sendHallMsg("not in the hall any more", a);
		idle();
		assertEquals("failed 发送消息失败", a.heard.get(1));
	}

	@Test
	public void messagesOfAnotherGroupAreNotPassedOnAndItIsLeft() {
		Game a = new Game(), b = new Game();
		BuiltConnectManager alice = connect(builtAccount("alice", "pw"), "roleA", a);
		BuiltConnectManager bob = connect(builtAccount("bob", "pw"), "roleB", b);
		// Group 4242 is not the hall; a chat message to it must not reach Bob's game, and Bob's
		// membership is expected to be gone afterwards.
		alice.getChatManager().joinGroup(4242, null);
		bob.getChatManager().joinGroup(4242, null);
		com.alnevio.online.domain.Message2 message = new com.alnevio.online.domain.Message2();
		message.setMessageType(com.alnevio.online.type.MessageCategory.CHAT);
		message.setMsgContentType(com.alnevio.online.type.MessageType.TEXT);
		message.setGroupId(4242);
		message.setContent("elsewhere");
		alice.sendMsg(message, null);
		idle();
		assertTrue(b.heard.isEmpty());
		// Starts as true so the assertion fails if the listener never runs.
		final boolean[] member = { true };
		bob.getChatManager().getGroupInfo(4242, new com.alnevio.correspondence.interfaces.OnGetGroupInfoListener() {
			public void onSuccessed(ZXIN.GroupInfo group, String version) {
				member[0] = group.grpMems.containsKey(bob.loginUserId);
			}

			public void onFailed(String error) {
			}
		});
		assertFalse(member[0]);
	}

	@Test
	public void aFailedLoginAsksForANewLogin() {
		final int[] asked = new int[1];
		// Chat id 0 is the value builtAccount gives for a failed account, so the login is expected
		// to fail.
		BuiltConnectManager nobody = SocialManager.createConnectManager(app, 0);
		users.add(nobody);
		nobody.registerOnReLoginListener(new OnReLoginListener() {
			public void onReLogin() {
				asked[0]++;
			}
		});
		nobody.startConnect();
		idle();
		// Exactly one re-login request for one failed login.
		assertEquals(1, asked[0]);
	}

	@Test
	public void aRecordedVoiceReachesTheRoomAndPlays() throws Exception {
		final Game a = new Game(), b = new Game();
		BuiltConnectManager alice = connect(builtAccount("alice", "pw"), "roleA", a);
		BuiltConnectManager bob = connect(builtAccount("bob", "pw"), "roleB", b);
		bob.registerOnVoiceCallBackListener(b);
		final MediaRecorderUtil[] recorder = new MediaRecorderUtil[1];
		// Both players share this listener, so recorder[0] ends up holding the recorder of whoever
		// starts voice chat last.
		OnStartVoiceChatListener started = new OnStartVoiceChatListener() {
			public void onSucceed(MediaRecorderUtil recorderUtil) {
				recorder[0] = recorderUtil;
			}

			public void onFailed(String errorMessage) {
			}
		};
		// Bob starts first and Alice second, so the recorder used below is Alice's and the voice
		// goes from Alice to Bob in room 55.
		bob.startVoiceChat(55, started);
		alice.startVoiceChat(55, started);

		final List<Integer> amplitudes = new ArrayList<Integer>();
		// Amplitude reports show that the recording is running before it is stopped; errors go
		// into Alice's heard list.
		recorder[0].startRecording(new OnMediaRecoderAmplitudeListener() {
			public void onAmplitudeChanged(int amplitude) {
				amplitudes.add(amplitude);
			}

			public void onFailed(String errorMessage) {
				a.heard.add(errorMessage);
			}
		});
		until(() -> !amplitudes.isEmpty());
		// Stopping with true sends the voice. Bob then plays it: it starts with Alice's role and
		// the 2000 ms length from the media info, ends, and then all voices end.
		recorder[0].stopRecording(true);
		until(() -> b.heard.contains("all voices end"));
		assertEquals("[voice start roleA 2000, voice end, all voices end]", b.heard.toString());

		// stopped before the recorder has started: it does not go on recording
		TimeUtils.resetTapTime();
		// Starts and stops at once, before the recorder has begun its work.
		recorder[0].startRecording();
		recorder[0].stopRecording(false);
		// Gives the recorder's start half a second to run; the wake lock must be released
		// afterwards.
		Thread.sleep(500);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		bob.stopVoiceChat();
	}

	@Test
	public void speechIsSentAsVoiceWithItsText() throws Exception {
		// The device's AMR-NB encoder: a 32-byte frame for each 20 ms of PCM.
		MediaFormat amr = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
		// Registers an AMR-NB encoder named amrnb. Each 320-byte input is 20 ms of 16-bit mono PCM
		// at 8000 Hz (160 samples × 2 bytes), and each one becomes a 32-byte frame.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb").setIsEncoder(true)
				.setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build()).build());
		ShadowMediaCodec.addEncoder("amrnb", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			// Marks the whole input buffer as consumed and writes one zeroed 32-byte frame.
			in.position(in.limit());
			out.put(new byte[32]);
		}));
		final Game a = new Game(), b = new Game();
		BuiltConnectManager alice = connect(builtAccount("alice", "pw"), "roleA", a);
		connect(builtAccount("bob", "pw"), "roleB", b);
		final List<String> said = new ArrayList<String>();
		// The hall speech utility sends into the hall, which Bob has joined, so he is the one who
		// receives it.
		SpeechUtils speech = alice.getHallSpeechUtils();
		speech.startSpeech(new OnSpeechListener() {
			public void onStart(long msgId) {
				said.add("start");
			}

			public void onChanged(int volume, int elapsed) {
			}

			public void onEnd(long msgId, long duration, String text) {
				said.add("end " + duration + " '" + text + "'");
			}

			public void onFailed(String errorMessage) {
				said.add(errorMessage);
			}
		});
		// Waits for onStart so that there is a recording to stop and send.
		until(() -> said.contains("start"));
		speech.stopSpeech(true, a);
		// Waits for both Alice's send confirmation and Bob's receipt, since they arrive on
		// different paths.
		until(() -> a.heard.contains("sent") && !b.heard.isEmpty());
		// The stand-in recogniser hears no words, so the text is empty.
		assertEquals("[start, end 2000 '']", said.toString());
		// Bob receives a HALL voice with empty text, and the voice file exists on his side.
		assertEquals("voice HALL " + alice.loginUserId + " roleA '' true", b.heard.get(0));
	}

	@Test
	public void theGamePlaysStopsAndDeletesASingleVoice() throws Exception {
		// playSingleVoice(42) plays the file at StoragePaths.audioDir followed by "42", so an
		// empty file is created there first; the media info makes it play for 2000 ms.
		File voice = new File(StoragePaths.audioDir + 42);
		voice.getParentFile().mkdirs();
		voice.createNewFile();
		final List<String> heard = new ArrayList<String>();
		OnSingleVoiceCallListener listener = new OnSingleVoiceCallListener() {
			public void onVoiceStart(long voiceId, int duration) {
				heard.add("start " + voiceId + " " + duration);
			}

			public void onVoiceEnd(long voiceId) {
				heard.add("end " + voiceId);
			}
		};
		SocialManager.playSingleVoice(42, listener);
		// Advancing the main looper two seconds lets the 2000 ms playback finish and report its
		// end.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("[start 42 2000, end 42]", heard.toString());
		SocialManager.playSingleVoice(42, listener);
		// Stopped before it finishes, so only the start is added and no end is reported; that is
		// why the size is 3.
		SocialManager.stopSingleVoice();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(3, heard.size());
		assertTrue(SocialManager.deleteVoiceFile(42));
		assertFalse(voice.exists());
		// Once the file is deleted, the media player is made to throw for that path, so the next
		// play reports end 42 at once, without a start.
		ShadowMediaPlayer.addException(DataSource.toDataSource(voice.getPath()), new IOException("no such file"));
		SocialManager.playSingleVoice(42, listener);
		assertEquals("a missing file ends at once", "end 42", heard.get(3));
	}
}
