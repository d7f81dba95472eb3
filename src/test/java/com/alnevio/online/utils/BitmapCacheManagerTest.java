/*
 * Tests BitmapCacheManager's loading. Assets and emoji spans load synchronously; files and HTTP
 * downloads hand results back through an ImageLoadCallback on the main looper. Each test first
 * initialises SdkState with the application, releases it afterwards, and uses the singleton cache.
 * collect clears a shared list and returns a callback that appends "start" and then the result
 * wrapped in a one-element array, so a null result still counts as delivered. await idles the main
 * looper until such an array is the list's last entry.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.alnevio.online.manager.SdkState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheManagerTest {
	private Context context;
	private BitmapCacheManager cache;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SdkState.getInstance().init(context);
		cache = BitmapCacheManager.getInstance();
	}

	@After
	public void tearDown() {
		SdkState.getInstance().release();
	}

	@Test
	public void loadsAnAssetImageAndAnEmoji() {
		// The asset is 32 px wide, with a transparent corner and an opaque centre, and is cached
		// under its file name.
		Bitmap gm = cache.loadResBitmap(context, "gm.png");
		assertEquals(32, gm.getWidth());
		assertEquals(0, Color.alpha(gm.getPixel(0, 0)));
		assertEquals(255, Color.alpha(gm.getPixel(16, 16)));
		assertTrue(cache.isCached("gm.png"));

		SpannableString text = EmojiUtil.parseEmoji(context, "hi emoji_3 and emoji_99");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length); // emoji_99 has no image and stays text
		// "hi " is three characters and "emoji_3" is seven, so the span covers 3 to 10.
		assertEquals(3, text.getSpanStart(spans[0]));
		assertEquals(10, text.getSpanEnd(spans[0]));
		assertEquals(24, ((android.graphics.drawable.BitmapDrawable) spans[0].getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void loadsFilesAndDownloadsOnTheLoaderThread() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] image = png.toByteArray();
		File file = new File(context.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(image);
		out.close();

		List<Object> got = new ArrayList<Object>();
		// The GIF flag is set, yet the PNG is still decoded, to its width of 20.
		cache.loadImage(file.getPath(), collect(got), true); // asked as a GIF, but it is none
		assertEquals(20, ((Bitmap) await(got)).getWidth());
		assertEquals("start", got.get(0));

		// A missing file still delivers a result, and that result is null.
		cache.loadImageAsync(new File(context.getCacheDir(), "none.png").getPath(), collect(got));
		assertNull(await(got));

		final AtomicInteger requests = new AtomicInteger();
		StubServer server = StubServer.start(0);
		// Counts the requests, so a second download would show up.
		server.route("/img/", ex -> {
			requests.incrementAndGet();
			ex.sendResponseHeaders(200, image.length);
			ex.getResponseBody().write(image);
			ex.close();
		});
		try {
			String url = server.getBaseUrl() + "/img/a.png";
			cache.loadImageAsync(url, collect(got));
			// The height of 10 shows the downloaded bytes were decoded.
			assertEquals(10, ((Bitmap) await(got)).getHeight());
			cache.loadImageAsync(url, collect(got));
			assertTrue(await(got) instanceof Bitmap);
			assertEquals(1, requests.get()); // the second time from the cache
		} finally {
			server.stop();
		}
	}

	private static ImageLoadCallback collect(final List<Object> got) {
		// Clearing first keeps await from seeing the previous load's result.
		got.clear();
		return new ImageLoadCallback() {
			public void onStart() {
				got.add("start");
			}

			public void onResult(Object result) {
				got.add(new Object[] { result });
			}
		};
	}

	/** The result, once delivered on the main thread. */
	private static Object await(List<Object> got) throws InterruptedException {
		// About five seconds at most: 500 rounds of idling, then sleeping 10 ms.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (!got.isEmpty() && got.get(got.size() - 1) instanceof Object[]) {
				return ((Object[]) got.get(got.size() - 1))[0];
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no result: " + got);
	}
}
