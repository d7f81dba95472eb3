/*
 * Robolectric tests of FeatureUtils against a local stub server. They cover location reports,
 * nearby search with its sex filter and paging, feedback, the game list and game info, help and
 * level pages, and sensitive-word download. They also cover the failure values returned once the
 * server is gone. Before every test, setUp points SocialConfig.API_BASE at a server started on a
 * free port and logs in as user 3. tearDown stops that server and releases SdkState.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnevio.SocialConfig;
import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.TextTemplate;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeatureUtilsTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		SdkState.getInstance().init(RuntimeEnvironment.getApplication());
		login(3);
	}

	@After
	public void tearDown() {
		server.stop();
		SdkState.getInstance().release();
	}

	static void login(long id) {
		SdkUser user = new SdkUser();
		user.setSdkUserId(id);
		SdkState.getInstance().setSdkUser(user);
	}

	static UserInfo user(long id, int sex) {
		UserInfo user = new UserInfo();
		user.setSdkUserId(id);
		user.setSex(sex);
		return user;
	}

	@SuppressWarnings("unchecked")
	static List<LBSUserInfo> nearby(int sex, int page) {
		// Searches from longitude 116.30, latitude 39.90. A sex of -1 returns both sexes, as the
		// first test shows.
		Envelope envelope = FeatureUtils.searchNearbyUsers(1, "", sex, 116.30, 39.90, page);
		// A type of 0 marks a failed envelope and is turned into null.
		return envelope.getType() == 0 ? null : (List<LBSUserInfo>) envelope.getData();
	}

	@Test
	public void nearbySearchGivesOtherUsersByDistanceAndSex() {
		assertTrue(FeatureUtils.saveLocation(116.40, 39.90, "Beijing", user(1, 1)));
		assertTrue(FeatureUtils.sendLocation(116.31, 39.90, "Beijing", user(2, 0)));
		// User 3 is the logged-in user and is left out of the results, which hold only users 2 and
		// 1.
		FeatureUtils.saveLocation(116.30, 39.90, "Beijing", user(3, 1));
		List<LBSUserInfo> all = nearby(-1, 0);
		assertEquals(2, all.size());
		assertEquals(2, all.get(0).getSdkUserId());
		assertEquals(1, all.get(1).getSdkUserId());
		// User 2 is 0.01 degrees of longitude east at latitude 39.90. That is about 111320 m × cos
		// 39.9° × 0.01 ≈ 853 m, checked to within 1 m.
		assertEquals(853, all.get(0).getDistance(), 1);
		assertEquals(116.40, all.get(1).getLongitude(), 1e-9);
		List<LBSUserInfo> women = nearby(1, 0);
		assertEquals(1, women.size());
		assertEquals(1, women.get(0).getSdkUserId());
		assertEquals(1, women.get(0).getSex());
		// A newer report replaces the old one; past the last page there is no one.
		FeatureUtils.saveLocation(116.295, 39.90, "Beijing", user(1, 1));
		assertEquals(1, nearby(-1, 0).get(0).getSdkUserId());
		assertTrue(nearby(-1, 1).isEmpty());
	}

	@Test
	public void nearbySearchPagesByTen() {
		for (int id = 10; id < 22; id++) {
			// Ids 10 to 21 place twelve users from 116.31 to 116.321, so distance grows with id.
			// Page 0 holds ids 10 to 19, and page 1 starts with id 20 and holds two.
			FeatureUtils.saveLocation(116.30 + id / 1000.0, 39.90, "", user(id, 0));
		}
		assertEquals(10, nearby(0, 0).size());
		assertEquals(20, nearby(0, 1).get(0).getSdkUserId());
		assertEquals(2, nearby(0, 1).size());
		assertTrue(nearby(1, 0).isEmpty());
	}

	@Test
	public void feedbackIsStored() {
		assertEquals(1, FeatureUtils.submitFeedback("", "the map is slow"));
		assertEquals("the map is slow", server.social.feedback.get(0).get("text"));
		// The sender id is the user logged in by setUp.
		assertEquals("3", server.social.feedback.get(0).get("sdkUserPriId"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gamesAndPagesParse() {
		List<GameInfo> games = (List<GameInfo>) FeatureUtils.getGameList().getData();
		assertEquals(3, games.size());
		assertEquals("2", games.get(1).getGameId());
		assertEquals("Star Kart", games.get(1).getGameName());
		Envelope envelope = FeatureUtils.fetchGameInfo("key");
		assertEquals(1, envelope.getType());
		GameInfo game = (GameInfo) envelope.getData();
		assertEquals("1", game.getGameId());
		assertEquals("http://forum.example/1", game.getForumUrl());
		assertTrue(FeatureUtils.isEnabled());
		assertEquals(0, FeatureUtils.parseEnvelope(null).getType());
		assertTrue(((String) FeatureUtils.getHelpEnvelope("1.2.1").getData()).contains("1.2.1"));
		assertTrue(((String) FeatureUtils.getLevelEnvelope("1.2.1").getData()).contains("<html>"));
	}

	@Test
	public void downloadedWordsAreCaught() {
		SensitiveWordFilter filter = SensitiveWordFilter.getInstance();
		// The filter is cleared before the instance is fetched again, so the words checked below
		// come from loadWords.
		filter.clear();
		filter = SensitiveWordFilter.getInstance();
		filter.loadWords();
		assertTrue(filter.contains("what a BadWord here"));
		assertFalse(filter.contains("adminname"));
		// adminname is flagged only when the text is checked as a name.
		assertTrue(filter.contains("i am adminname", TextTemplate.NAME_TEXT));
		assertFalse(filter.contains("hello"));
		filter.clear();
	}

	@Test
	public void unreachableServerGivesFailures() {
		// With the server stopped, every call falls back: envelopes of type 0 or with null data, a
		// count of 0, and false.
		server.stop();
		assertEquals(0, FeatureUtils.searchNearbyUsers(1, "", -1, 1, 1, 0).getType());
		assertEquals(0, FeatureUtils.fetchGameInfo("key").getType());
		assertNull(FeatureUtils.getGameList().getData());
		assertNull(FeatureUtils.getHelpEnvelope("1.2.1").getData());
		assertEquals(0, FeatureUtils.submitFeedback("", "x"));
		assertFalse(FeatureUtils.saveLocation(1, 1, "", user(1, 0)));
		assertFalse(FeatureUtils.isEnabled());
	}
}
