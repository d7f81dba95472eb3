/*
 * Checks Util's static voice chat, permission, share and option-parsing calls under Robolectric,
 * seeing the game's side through UnityPlayer.sent and currentActivity. until, unity and speak are
 * shared helpers: until polls while advancing the main looper, unity flattens the messages sent to
 * the game, and speak brackets a recording around its wake lock. The voice test pairs the game
 * with a second client made directly through SocialManager. It follows one message each way, then
 * one sent after the game has left the room.
 */
package com.symelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.PowerManager;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.interfaces.OnMediaRecoderAmplitudeListener;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.interfaces.OnStartVoiceChatListener;
import com.alnevio.interfaces.OnVoiceCallBackListener;
import com.alnevio.online.extendlib.correspondence.BuiltConnectManager;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	static void until(Callable<Boolean> done) throws Exception {
		// Loops until done returns true, failing with "timed out" once 5 s of wall time pass; each
		// round advances the paused main looper by 10 ms and sleeps 10 ms so background threads
		// can post.
		for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	/** What the game's scripts were sent, as "method message". */
	static List<String> unity() {
		List<String> out = new ArrayList<String>();
		// Copies under the list's monitor, so an add synchronized on the same list can't run
		// mid-iteration.
		synchronized (UnityPlayer.sent) {
			for (String[] m : UnityPlayer.sent) {
				// Each entry is object, method, message; every message in these tests must target
				// SdkHandler.
				assertEquals("SdkHandler", m[0]);
				out.add(m[1] + " " + m[2]);
			}
		}
		return out;
	}

	/** Records until the recorder has really started (its wake lock is held), then stops and sends. */
	static void speak(Runnable start, Runnable stop) throws Exception {
		// A newer latest wake lock that is held marks the new recorder as started; comparing
		// against the earlier one keeps a lock left by a previous recording from counting.
		final PowerManager.WakeLock before = ShadowPowerManager.getLatestWakeLock();
		start.run();
		until(() -> ShadowPowerManager.getLatestWakeLock() != before && ShadowPowerManager.getLatestWakeLock().isHeld());
		stop.run();
	}

	@Test
	public void twoPlayersInVoiceChat() throws Exception {
		// Every played clip reports 2000 ms, the duration behind the expected messages below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		SocialManager.onCreate(game);
		// Cleared after onCreate so that unity() holds only what the voice exchange sends.
		UnityPlayer.sent.clear();

		// The other player, role 9, is in voice room 55 through the social SDK.
		final long[] bobId = new long[1];
		SocialManager.getCTalkBuiltAccout("uc", "bob", "1", "1", "9", new OnGetCTalkInnerIDListener() {
			public void onGetCTalkInnerSuccessed(long id) {
				bobId[0] = id;
			}

			public void onGetCTalkInnerFailed(String error) {
			}
		});
		// bobId[0] is read right away, so the account callback must already have run here; if it
		// failed, the id stays 0.
		BuiltConnectManager bob = SocialManager.createConnectManager(game, bobId[0]);
		bob.setRoleId("9");
		bob.startConnect();
		final List<String> bobHears = new ArrayList<String>();
		bob.registerOnVoiceCallBackListener(new OnVoiceCallBackListener() {
			public void onVoiceStart(long msgId, String playerId, long duration) {
				bobHears.add(playerId + " " + duration);
			}

			public void onVoiceEnd(long msgId) {
			}

			public void onAllVoiceEnd() {
				bobHears.add("all end");
			}
		});
		final MediaRecorderUtil[] bobMic = new MediaRecorderUtil[1];
		bob.startVoiceChat(55, new OnStartVoiceChatListener() {
			public void onSucceed(MediaRecorderUtil recorder) {
				bobMic[0] = recorder;
			}

			public void onFailed(String error) {
			}
		});
		final List<String> bobSent = new ArrayList<String>();
		final OnResultCallBack sent = new OnResultCallBack() {
			public void onSucceed(long msgId, long time) {
				bobSent.add("sent");
			}

			public void onFailed(String error) {
				bobSent.add(error);
			}
		};
		final OnMediaRecoderAmplitudeListener quiet = new OnMediaRecoderAmplitudeListener() {
			public void onAmplitudeChanged(int amplitude) {
			}

			public void onFailed(String error) {
			}
		};

		// The game picks room 55 while voice is still being set up; the room is joined once it is.
		Util.startVoiceChat("55", "player7", 1, 7);
		Util.initVoiceChat("player7", 1, 7);
		speak(() -> bobMic[0].startRecording(quiet), () -> bobMic[0].stopRecording(sent));
		// Waits for the end-of-messages call, then checks that exactly one voice message, from
		// role 9, came before it.
		until(() -> unity().contains("onAllVoiceMessageFinished "));
		assertEquals(Arrays.asList("onVoiceMessage 9+2", "onAllVoiceMessageFinished "), unity());

		// Back in the room as role 7, the game's player speaks and is heard.
		Util.startVoiceChat("55", "player7", 1, 7);
		// Util's own record calls, bracketed by the same wake-lock wait.
		speak(Util::startRecordVoice, Util::stopRecordVoice);
		until(() -> bobHears.contains("all end"));
		// The other client hears the voice keyed by the role id 7 given to startVoiceChat, with
		// the 2000 ms duration.
		assertEquals(Arrays.asList("7 2000", "all end"), bobHears);

		// Out of the room, the other player's voice no longer reaches the game.
		Util.stopVoiceChat();
		speak(() -> bobMic[0].startRecording(quiet), () -> bobMic[0].stopRecording(sent));
		// Both of bob's sends succeed; the 3 s idle gives a late delivery time to arrive before
		// checking that the game still has only its two earlier messages.
		until(() -> bobSent.size() == 2);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("sent", "sent"), bobSent);
		assertEquals(2, unity().size());
		// Closes bob's room, then his connection, then the SDK started at the top of the test.
		bob.stopVoiceChat();
		bob.stop();
		SocialManager.destroy(game);
	}

	@Test
	public void aMissingPermissionIsAskedFor() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		// Without the permission, a request goes to currentActivity carrying
		// Util.PERMISSION_GRANT_CODE.
		Util.checkAndRequestPermission(Manifest.permission.RECORD_AUDIO);
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertEquals(Manifest.permission.RECORD_AUDIO + " " + Util.PERMISSION_GRANT_CODE, asked.requestedPermissions[0] + " " + asked.requestCode);

		// A fresh activity, since the shadow of the first one still holds its last request.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Util.checkAndRequestPermission(Manifest.permission.RECORD_AUDIO);
		// Already granted, so no request is made.
		assertNull(shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void facebookShareReportsAMissingApp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Util.initShare();
		Util.shareText("Come and play");
		// The toast is read only after the looper is idled, so a posted toast has shown.
		ShadowLooper.idleMainLooper();
		assertEquals("Please make sure you have facebook installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void additionalInfoSetsShareAndPreview() {
		Util.parseAddtionInfo("true:true");
		assertTrue(Util.isShareEnabled() && Util.isInPreview());
		// With only the first field given, preview keeps the true from the call above, because
		// Util's state is static.
		Util.parseAddtionInfo("false");
		assertFalse(Util.isShareEnabled());
		assertTrue("a missing second field keeps preview", Util.isInPreview());
	}
}
