/*
 * Drives IDKInterface's static entry points under Robolectric and checks two things: what reaches
 * a recording SdkHandler, and when the game activity is finished. Each test gets a fresh activity
 * set as UnityPlayer.currentActivity and a handler that turns every callback into one string in
 * events. It also gets a stub HTTP server whose path is put in hackersUrl, so the process-list
 * checks read their list from it. The server is stopped after each test.
 */
package com.symelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IDKInterfaceTest {
	/**
	 * Callbacks in arrival order; JUnit builds a new test instance, and so a new list, for each
	 * test.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity game;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before onCreate, so anything reading UnityPlayer.currentActivity during it or during
		// the checks gets this test's activity.
		UnityPlayer.currentActivity = game;
		IDKInterface.setSdkHandler(new IDKInterface.SdkHandler() {
			public void onRoleCreated(int userId, String account, int pf) {
				events.add("created " + userId + " " + account + " " + pf);
			}

			public void onLogin(int userId, int role_id, int role_level) {
				events.add("login " + userId + " " + role_id + " " + role_level);
			}

			public void onChargeCompleted(int m) {
				events.add("charge " + m);
			}

			public void onGuideCompleted() {
				events.add("guide");
			}
		});
		IDKInterface.onCreate();
		server = StubServer.start(0);
		// Points the process check at the stub server; the last test reassigns it to a path
		// expected to serve no list.
		IDKInterface.hackersUrl = server.getBaseUrl() + "/cdn/android_hackers";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eventsReachTheHandler() {
		assertEquals("com.secneo.plugin.action.APP_STARTED", shadowOf(game.getApplication()).getBroadcastIntents().get(0).getAction());
		IDKInterface.onRegister(7, "Hero", 3);
		IDKInterface.onLogin(7, 12, 3);
		IDKInterface.onCharge(7, 12, 600);
		IDKInterface.onGuideCompleted();
		// The handler's arguments differ from the calls: onLogin(7, 12, 3) is expected to reach it
		// as userId 7, role_id 7, role_level 12.
		assertEquals("[created 7 Hero 3, login 7 7 12, charge 600, guide]", events.toString());
	}

	private void running(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String name : names) {
			// Pids count up from 100 because list.size() is read before the add: the first name
			// gets 100, the second 101.
			list.add(new ActivityManager.RunningAppProcessInfo(name, list.size() + 100, null));
		}
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	@Test
	public void cheaterOnTheServedListEndsTheGame() throws Exception {
		running("com.symelor.cmge", "org.sbtools.gamehack");
		IDKInterface.checkCheater();
		// The finish comes later, so the main looper is idled every 20 ms until the activity is
		// finishing or 10 s pass; the assert below turns a timeout into a failure.
		for (long end = System.currentTimeMillis() + 10000; !game.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(game.isFinishing());
	}

	@Test
	public void noListedProcessOrNoListKeepsTheGame() {
		running("com.symelor.cmge", "com.android.chrome");
		// A process list with no listed name gives false from this direct, synchronous check.
		assertFalse(IDKInterface.checkHackersByProgressName());
		running("org.sbtools.gamehack");
		// Even with a listed process running, a path that serves no list is expected to give
		// false.
		IDKInterface.hackersUrl = server.getBaseUrl() + "/cdn/missing";
		assertFalse(IDKInterface.checkHackersByProgressName());
	}
}
