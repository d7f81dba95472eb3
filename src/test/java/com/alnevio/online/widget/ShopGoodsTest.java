/*
 * Robolectric tests that goods handled by the shop page's JavaScript bridge reach an open chat
 * with user 2002. setUp starts the social module for user 1001, opens ChatFragment and keeps its
 * ChatBottomLayout. It then opens ShopFragment on top and takes the "social" JavaScript interface
 * from its WebView. Each test calls that bridge as the page would, then checks the chat's emoticon
 * tab bar or its more menu. tearDown deletes the downloaded pack so the next test does not start
 * with it present.
 */
package com.alnevio.online.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.ChatFragment;
import com.alnevio.online.fragment.ShopFragment;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.widget.adapter.MoreMenuAdapter;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** Goods bought in the shop page reach an open chat: a sticker pack tab, the graffiti entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShopGoodsTest {
	static StubServer server;
	final AndroidHost host = new AndroidHost();
	ChatBottomLayout bottom;
	ShopFragment.JavascriptInterfaceObject bridge;
	WebView shopPage;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		AndroidHost.saveNickname(1001, "Aria");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		System.setProperty(LocationClient.SETTING, "39.9,116.4,Beijing");
		SocialManager.startSocial(host.app, 1001);
		host.waitFor(HomeActivity.class, 30000);
		Bundle chat = new Bundle();
		chat.putLong("key_user", 2002);
		BaseFragment.startBaseFragment(host.app, ChatFragment.class, chat);
		host.pump();
		// The chat has to be the top activity at this point, before the shop is opened over it.
		bottom = find(top().getWindow().getDecorView(), ChatBottomLayout.class);
		BaseFragment.startBaseFragment(host.app, ShopFragment.class);
		host.pump();
		shopPage = find(top().getWindow().getDecorView(), WebView.class);
		bridge = (ShopFragment.JavascriptInterfaceObject) shadowOf(shopPage).getJavascriptInterface("social");
	}

	@After
	public void tearDown() throws Exception {
		host.shutdown();
		new File(StoragePaths.packageDir + "cats.zip").delete();
	}

	Activity top() {
		// The last entry of host.activities is taken as the current screen.
		return host.activities.get(host.activities.size() - 1).get();
	}

	/**
	 * Depth-first search for the first view of the given type, or null.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static GridView moreMenu(View view) {
		// The more menu is told apart from other grids by its MoreMenuAdapter.
		if (view instanceof GridView && ((GridView) view).getAdapter() instanceof MoreMenuAdapter) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = moreMenu(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The pack as the shop serves it: a tab icon, a thumbnail and its GIF, and the index. */
	static void writePack(File file) throws Exception {
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// A null content is replaced by a generated 8x8 PNG. cat.gif carries only a GIF signature,
		// and cfg.txt holds one index line.
		String[][] entries = { { "icon.png", null }, { "cat.png", null }, { "cat.gif", "GIF89a" }, { "cfg.txt", "cat.png cat1 Cat\n" } };
		for (String[] e : entries) {
			zip.putNextEntry(new ZipEntry(e[0]));
			zip.write(e[1] == null ? png() : e[1].getBytes("UTF-8"));
		}
		zip.close();
	}

	@Test
	public void stickerPackDownloadedFromTheShopBecomesAnEmoticonTab() throws Exception {
		int tabs = bottom.expressionView.tabBar.getTabCount();
		String url = SocialConfig.API_BASE + "package/cats.zip";
		int code = EmojiType.EXPRESSION.getCode();
		DownloadManager downloads = (DownloadManager) host.app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		// A device numbers its downloads from 1.
		downloads.enqueue(new DownloadManager.Request(Uri.parse("http://other.example/a")));

		// The unrelated request takes the first id, so the pack's request is the one read back by
		// getRequest(1). It is also the one named by id 1 in the completion broadcast.
		bridge.download(code, 7, url);
		host.pump();
		ShadowDownloadManager device = shadowOf(downloads);
		// Two requests exist: the unrelated one and the pack, whose destination lies in the
		// SocialSdk-Online package directory.
		assertEquals(2, device.getRequestCount());
		DownloadManager.Request request = device.getRequest(1);
		assertEquals(Uri.parse(url), shadowOf(request).getUri());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("SocialSdk-Online/package/cats.zip"));
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		// While the download is running, checkLocalStatus returns 2, and the shop page is called
		// back with 2 as the third argument.
		assertEquals(2, bridge.checkLocalStatus(code, 7, url));
		assertEquals("javascript:myshopDownload.downdedCallback(1,7,2,2)", shadowOf(shopPage).getLastLoadedUrl());

		// The device finishes the download.
		writePack(new File(StoragePaths.packageDir + "cats.zip"));
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		host.pump();
		// Completion adds one emoticon tab for the pack. The status turns to 1 in both the return
		// value and the callback.
		assertEquals(tabs + 1, bottom.expressionView.tabBar.getTabCount());
		assertEquals(1, bridge.checkLocalStatus(code, 7, url));
		assertEquals("javascript:myshopDownload.downdedCallback(1,7,1,2)", shadowOf(shopPage).getLastLoadedUrl());
	}

	@Test
	public void graffitiBoughtEnablesTheGraffitiEntry() throws Exception {
		int code = EmojiType.GRAFFIT.getCode();
		GridView more = moreMenu(bottom);
		int items = more.getAdapter().getCount();
		// Graffiti needs no file. A download call with an empty URL moves the status from 0 to 1
		// and adds one entry to the chat's more menu after a pump.
		assertEquals(0, bridge.checkLocalStatus(code, 3, ""));
		bridge.download(code, 3, "");
		host.pump();
		assertEquals(items + 1, more.getAdapter().getCount());
		assertEquals(1, bridge.checkLocalStatus(code, 3, ""));
	}
}
