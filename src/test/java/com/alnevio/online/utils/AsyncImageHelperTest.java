/*
 * Checks AsyncImageHelper's game lookup against a StubServer serving the SocialApi routes. Two
 * loads are posted through a main-looper Handler, for game 2 and for game 99, and the callbacks
 * must land at list positions 0 for "start", 2 for game 2's info and 3 for an error. The loop
 * idles the main looper so posted callbacks run. release and stop sit in finally, so they run even
 * when an assertion fails.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.alnevio.SocialConfig;
import com.alnevio.online.domain.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SocialApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageHelperTest {
	@Test
	public void looksGamesUpOnTheServer() throws Exception {
		StubServer server = StubServer.start(0);
		server.route("/socialservice/", new SocialApi());
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		final List<Object> got = new ArrayList<Object>();
		ImageLoadListener listener = new ImageLoadListener() {
			public void onStart() {
				got.add("start");
			}

			public void onLoaded(GameInfo info) {
				got.add(info);
			}

			public void onError() {
				got.add("error");
			}
		};
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			AsyncImageHelper.loadImage(handler, "2", listener);
			AsyncImageHelper.loadImage(handler, "99", listener);
			// At most 500 rounds of 10 ms each, ending once four callbacks have arrived.
			for (int i = 0; i < 500 && got.size() < 4; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("start", got.get(0));
			GameInfo game = (GameInfo) got.get(2);
			assertEquals("Star Kart", game.getGameName());
			assertTrue(game.getGameIconUrl().endsWith("icons/2.png"));
			assertEquals("error", got.get(3)); // no such game
		} finally {
			AsyncImageHelper.release();
			server.stop();
		}
	}
}
