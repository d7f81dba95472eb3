/*
 * Base game entry whose id, icon URL and name all start empty. parseJson reads only the id and the
 * icon, and subclasses replace it with their own parsing.
 */
package com.alnevio.online.domain;

import com.alnevio.online.config.PathHolder;
import com.alnevio.online.utils.JsonUtils;
import com.alnevio.online.utils.StringUtils;

import org.json.JSONObject;

public class UserGame extends Domain {
	protected String gameId = "";
	protected String iconUrl = "";
	protected String gameName = "";

	public void parseJson(JSONObject json) {
		gameId = JsonUtils.getString(json, "id", "");

		String icon = JsonUtils.getString(json, "icon", (String) null);

		// A blank icon leaves iconUrl at its previous value instead of the bare prefix.
		if (!StringUtils.isBlank(icon)) {
			iconUrl = PathHolder.value + icon;
		}
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}
}
