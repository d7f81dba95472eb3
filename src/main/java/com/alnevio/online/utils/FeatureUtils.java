package com.alnevio.online.utils;

import com.alnevio.SocialConfig;
import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.PlatformType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the social server. Each call posts getParams() and its own values to
 * SocialConfig.API_BASE + "<call>.do"; the answer is {"type": n, "data": ...}. A failed request
 * gives type 0 and no data.
 */
public class FeatureUtils {

	/** The values every request carries: the logged-in user, the product and the platform. */
	public static Map<String, String> getParams() {
		SdkUser user = SdkState.getInstance().getSdkUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sdkUserPriId", String.valueOf(user == null ? 0 : user.getSdkUserId()));
		params.put("productPriId", String.valueOf(SdkState.getInstance().getProductId()));
		params.put("osType", String.valueOf(PlatformType.ANDROID.getCode()));
		return params;
	}

	/** Whether the server runs the social features for this product. */
	public static boolean isEnabled() {
		return request("isEnabled", getParams()).optInt("type") == 1;
	}

	/** Type 1 with this product's GameInfo. */
	public static Envelope fetchGameInfo(String sessionKey) {
		Map<String, String> params = getParams();
		params.put("sessionKey", String.valueOf(sessionKey));
		return parseEnvelope(request("getGameInfo", params).toString());
	}

	/** Reads a game info answer: type 1 carries a GameInfo, anything else gives type 0. */
	public static Envelope parseEnvelope(String json) {
		try {
			JSONObject answer = new JSONObject(json);
			if (answer.getInt("type") == 1) {
				GameInfo info = new GameInfo();
				info.parseJson(answer.getJSONObject("data"));
				return Envelope.create(1, info, null);
			}
		} catch (Exception e) {
			Logger.log(e);
		}
		return Envelope.create(0, null, null);
	}

	/** Type 1 with the list of games (name and product id); null data on failure. */
	public static Envelope getGameList() {
		JSONObject answer = request("getGameList", getParams());
		ArrayList<GameInfo> games = new ArrayList<GameInfo>();
		JSONArray data = answer.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			GameInfo game = new GameInfo();
			game.parseSummaryJson(data.optJSONObject(i));
			games.add(game);
		}
		return Envelope.create(answer.optInt("type"), data == null ? null : games, null);
	}

	public static Envelope getHelpEnvelope(String version) {
		return page("getHelp", version);
	}

	public static Envelope getLevelEnvelope(String version) {
		return page("getLevel", version);
	}

	/** Data is the page's HTML, or null. */
	private static Envelope page(String call, String version) {
		Map<String, String> params = getParams();
		params.put("version", version);
		JSONObject answer = request(call, params);
		return Envelope.create(answer.optInt("type"), answer.optString("data", null), null);
	}

	/**
	 * Users near (lon, lat), nearest first, 10 a page from page 0. sex -1 means everyone. Type 1
	 * with the page's users (none past the last page); type 0 when the request fails.
	 */
	public static Envelope searchNearbyUsers(int type, String keyword, int sex, double lon, double lat, int page) {
		Map<String, String> params = getParams();
		params.put("type", String.valueOf(type));
		params.put("keyword", String.valueOf(keyword));
		params.put("sex", String.valueOf(sex));
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		params.put("page", String.valueOf(page));
		ArrayList<LBSUserInfo> users = new ArrayList<LBSUserInfo>();
		JSONObject answer = request("searchNearbyUsers", params);
		JSONArray data = answer.optJSONArray("data");
		try {
			for (int i = 0; data != null && i < data.length(); i++) {
				LBSUserInfo user = new LBSUserInfo();
				user.parseJson(data.getJSONObject(i));
				user.parseLbsJson(data.getJSONObject(i));
				users.add(user);
			}
		} catch (Exception e) {
			Logger.log(e);
			return Envelope.create(0, null, null);
		}
		return answer.optInt("type") != 1 ? Envelope.create(0, null, null) : Envelope.create(1, users, null);
	}

	/** Reports where the user is; true once the server has stored it. */
	public static boolean saveLocation(double lon, double lat, String city, UserInfo user) {
		Map<String, String> params = getParams();
		params.put("sdkUserPriId", String.valueOf(user.getSdkUserId()));
		params.put("nickName", user.getNickNameStr());
		params.put("gender", String.valueOf(user.getSex()));
		params.put("age", String.valueOf(user.getAge()));
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		params.put("city", String.valueOf(city));
		return request("saveLocation", params).optInt("type") == 1;
	}

	public static boolean sendLocation(double lon, double lat, String city, UserInfo user) {
		return saveLocation(lon, lat, city, user);
	}

	/** 1 once stored, 0 on failure. */
	public static int submitFeedback(String content, String text) {
		Map<String, String> params = getParams();
		params.put("content", String.valueOf(content));
		params.put("text", String.valueOf(text));
		return request("submitFeedback", params).optInt("type");
	}

	/** Posts the form to <call>.do and parses the answer; an empty object when the request fails. */
	private static JSONObject request(String call, Map<String, String> params) {
		try {
			return new JSONObject(HttpUtils.post(SocialConfig.API_BASE + call + ".do", params));
		} catch (Exception e) {
			Logger.log(e);
			return new JSONObject();
		}
	}
}
