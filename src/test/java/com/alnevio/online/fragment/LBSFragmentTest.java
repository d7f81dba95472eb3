/*
 * Checks the nearby-users page for user 501 against a StubServer started fresh for each test, with
 * other players placed on it by player() before the page opens. openNearby goes home, clicks row 0
 * of the friend tab and waits until the page holds the expected number of users. until() polls a
 * condition every 10 ms for up to 10 s and pumps the host between checks. Tests cover list order
 * and distances, the sex menu, paging when a fling reaches the end, the no-more and lost-server
 * toasts, and, with SUPPORT_MAP_VIEW on, markers that merge when the map zooms out.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.FeatureUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Three players: me (501) at 39.90,116.300; Bea (502, a woman) 171 m east; Carl (503, a man) 427 m east. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LBSFragmentTest {
	/**
	 * Created per test so that one test can stop it without affecting the others.
	 */
	StubServer server;
	final AndroidHost host = new AndroidHost();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		// Puts 501 at the position given in the class comment.
		System.setProperty(LocationClient.SETTING, "39.90,116.300,Beijing");
		// Bea has sex 1 and Carl sex 0. Both share 501's latitude and lie further east.
		player(502, "Bea", 1, 116.302);
		player(503, "Carl", 0, 116.305);
	}

	@After
	public void tearDown() throws Exception {
		host.shutdown();
		SocialConfig.SUPPORT_MAP_VIEW = false;
		server.stop();
	}

	/** Another player's device: its profile on the chat server and its position on the social server. */
	static void player(long id, String nick, int sex, double lng) {
		// The profile goes to the chat server as getZxinParams() of this UserInfo, with nickname,
		// sex and age 20. The position goes separately through saveLocation, longitude first.
		UserInfo info = new UserInfo();
		info.setSdkUserId(id);
		info.setNickName(nick);
		info.setSex(sex);
		info.setAge(20);
		ChatManager other = new ChatManager();
		other.login(id, null);
		other.updateUserInfo(id, null, info.getZxinParams(), null);
		other.reset();
		FeatureUtils.saveLocation(lng, 39.90, "Beijing", info);
	}

	void until(Callable<Boolean> done) throws Exception {
		// The condition is checked first, so one that already holds returns without pumping. A
		// timeout fails with "timed out".
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pump();
		}
	}

	void toast(final String key) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return StringResource.get(key).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static LBSFragment fragmentOf(SocialActivity page) {
		return (LBSFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Home, then the friend list's "nearby" row; returns once the first page is shown. */
	LBSFragment openNearby(final int expected) throws Exception {
		// Starts the SDK as user 501 from host.context.
		SocialManager.startSocial(host.context, 501);
		HomeActivity home = host.waitFor(HomeActivity.class, 30000);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof FriendFragment) {
				((FriendFragment) f).onItemClick(null, null, 0, 0);
			}
		}
		final LBSFragment lbs = fragmentOf(host.waitFor(SocialActivity.class, 5000));
		until(new Callable<Boolean>() {
			public Boolean call() {
				// users is null until the first page arrives. Waiting for the exact count keeps a
				// partly loaded page from passing.
				return lbs.users != null && lbs.users.size() == expected;
			}
		});
		return lbs;
	}

	static List<String> names(List<?> users) {
		List<String> out = new ArrayList<String>();
		for (Object u : users) {
			out.add(((LBSUserInfo) u).getNickNameStr().trim());
		}
		return out;
	}

	@Test
	public void nearbyListShowsTheOtherTwoNearestFirstWithTheirDistances() throws Exception {
		LBSFragment lbs = openNearby(2);
		assertEquals("[Bea, Carl]", names(lbs.users).toString());
		List<String> texts = AndroidHost.texts(lbs.getActivity());
		assertTrue(texts.toString(), texts.indexOf("Bea") < texts.indexOf("Carl"));
		// Distances show as kilometres with three decimals, so 171 m reads 0.171km.
		assertTrue(texts.toString(), texts.contains("0.171km") && texts.contains("0.427km"));
	}

	@Test
	public void theSexMenuNarrowsTheList() throws Exception {
		final LBSFragment lbs = openNearby(2);
		String[] expected = { "[Bea]", "[Carl]", "[Bea, Carl]" };
		for (int row = 0; row < 3; row++) {
			TimeUtils.resetTapTime();
			// The last view in the title's right layout opens the sex menu. Rows 0, 1 and 2 give
			// women, men and everyone, matching expected.
			lbs.titleRightLayout.getChildAt(lbs.titleRightLayout.getChildCount() - 1).performClick();
			ListView menu = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
			menu.performItemClick(null, row, row);
			final String want = expected[row];
			until(new Callable<Boolean>() {
				public Boolean call() {
					return names(lbs.users).toString().equals(want);
				}
			});
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		for (int id = 510; id < 520; id++) {
			// Longitude 116.31 + id/1e5 puts P510 at 116.3151 and P519 at 116.31519, all east of
			// Carl (116.305), so they sort after him by distance.
			player(id, "P" + id, 0, 116.31 + id / 1e5);
		}
		// The first page holds 10 of the 12 users.
		final LBSFragment lbs = openNearby(10);
		// A fling that reaches the last row; the list holds a header, ten users and the more row.
		lbs.listView.onScrollStateChanged(lbs.listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		// First visible 4 plus 8 visible equals the total of 12, so the last row is in view and
		// the next page is requested.
		lbs.listView.onScroll(lbs.listView, 4, 8, 12);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return lbs.users.size() == 12;
			}
		});
		assertEquals("[Bea, Carl, P510]", names(lbs.users.subList(0, 3)).toString());
		assertEquals("[P518, P519]", names(lbs.users.subList(10, 12)).toString());
		// Pages count from 0, so 1 means the second page was added.
		assertEquals(1, lbs.page);
	}

	@Test
	public void anEmptyNextPageSaysNoMoreAndALostServerKeepsTheList() throws Exception {
		// Eight extra players make exactly 10 users, a full first page, so the next page comes
		// back empty.
		for (int id = 510; id < 518; id++) {
			player(id, "P" + id, 0, 116.31 + id / 1e5);
		}
		LBSFragment lbs = openNearby(10);
		lbs.listView.onScrollStateChanged(lbs.listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		lbs.listView.onScroll(lbs.listView, 4, 8, 12);
		toast("no_more");
		assertEquals(10, lbs.users.size());

		// With the server stopped, the reload in onShow fails with get_data_err and the list
		// already shown is kept.
		server.stop();
		lbs.onShow();
		toast("get_data_err");
		assertEquals(10, lbs.users.size());
	}

	@Test
	public void aTappedUserOpensTheProfile() throws Exception {
		LBSFragment lbs = openNearby(2);
		// Position 2 is Carl (503), so one row comes before Bea.
		lbs.listView.performItemClick(null, 2, 2);
		host.pump();
		SocialActivity profile = (SocialActivity) host.activities.get(host.activities.size() - 1).get();
		assertEquals(UserInfoFragment.class.getName(), profile.className);
		Bundle args = profile.getIntent().getBundleExtra("bundle");
		assertEquals(503, args.getLong(FriendFragment.friendUserIdKey));
	}

	/** Waits until the markers carry these users (one marker's users joined by "+"), e.g. "[502, 503]". */
	void markers(final LBSFragment lbs, final String want) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				TreeSet<String> marked = new TreeSet<String>();
				// Reads items by index until getItem throws IndexOutOfBoundsException. A null
				// pendingTask gives "[]". The TreeSet sorts the entries, so marker order does not
				// matter.
				for (int i = 0; lbs.pendingTask != null; i++) {
					try {
						String ids = "";
						for (LBSUserInfo u : ((LbsUserOverlayItem) lbs.pendingTask.getItem(i)).getUsers()) {
							ids += (ids.isEmpty() ? "" : "+") + u.getSdkUserId();
						}
						marked.add(ids);
					} catch (IndexOutOfBoundsException e) {
						break;
					}
				}
				return marked.toString().equals(want);
			}
		});
	}

	LBSFragment openMap() throws Exception {
		// Static, so it must be set before the page opens, and tearDown clears it.
		SocialConfig.SUPPORT_MAP_VIEW = true;
		LBSFragment lbs = openNearby(2);
		TimeUtils.resetTapTime();
		lbs.titleSecondIcon.performClick();
		assertEquals(1, lbs.flipper.getDisplayedChild());
		// Idles the main looper for one second of clock time so that delayed map work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return lbs;
	}

	/** Taps the map just above the point of the marker that holds this user. */
	SocialActivity tapMarker(LBSFragment lbs, long userId) throws Exception {
		MapView map = (MapView) lbs.flipper.findViewWithTag("MapView");
		LbsUserOverlayItem item = (LbsUserOverlayItem) lbs.pendingTask.getItem(0);
		// With two markers, the one holding userId is item 0, or else item 1. Only the first user
		// of each item is checked.
		if (item.getUsers().get(0).getSdkUserId() != userId) {
			item = (LbsUserOverlayItem) lbs.pendingTask.getItem(1);
		}
		Point p = map.getProjection().toPixels(item.getPoint(), null);
		long now = SystemClock.uptimeMillis();
		// The tap is a single ACTION_UP 5 px above the marker's projected point.
		map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		host.pump();
		return (SocialActivity) host.activities.get(host.activities.size() - 1).get();
	}

	@Test
	public void theMapModeShowsTheirMarkersAndATapOpensTheProfile() throws Exception {
		LBSFragment lbs = openMap();
		markers(lbs, "[502, 503]");
		SocialActivity profile = tapMarker(lbs, 503);
		assertEquals(UserInfoFragment.class.getName(), profile.className);
		assertEquals(503, profile.getIntent().getBundleExtra("bundle").getLong(FriendFragment.friendUserIdKey));
	}

	@Test
	public void zoomingOutGathersThemInOneMarkerWhoseGridOpensAProfile() throws Exception {
		LBSFragment lbs = openMap();
		markers(lbs, "[502, 503]");
		// 256 m apart: 70 px at zoom 15, 2 px at zoom 10, within one 45 dp marker.
		((MapView) lbs.flipper.findViewWithTag("MapView")).getController().setZoom(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		markers(lbs, "[502+503]");
		int pages = host.activities.size();
		// A merged marker opens a grid popup instead of a profile, so no activity starts.
		tapMarker(lbs, 502);
		assertEquals(pages, host.activities.size());
		GridView grid = (GridView) ((ViewGroup) lbs.pendingTask.popupView).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		// Grid item 1 is 503. Picking it opens that profile and takes the popup off the map.
		grid.performItemClick(null, 1, 1);
		host.pump();
		SocialActivity profile = (SocialActivity) host.activities.get(host.activities.size() - 1).get();
		assertEquals(503, profile.getIntent().getBundleExtra("bundle").getLong(FriendFragment.friendUserIdKey));
		assertEquals(null, lbs.pendingTask.popupView.getParent());
	}
}
