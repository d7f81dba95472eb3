/*
 * Game entry filled from JSON by its own parseJson, which takes the id from productPriId. The icon
 * is always prefixed with PathHolder.value, so an absent icon yields the bare prefix.
 */
package com.alnevio.online.domain;

import com.alnevio.online.config.PathHolder;
import com.alnevio.online.utils.JsonUtils;

import org.json.JSONObject;

public class HotGame extends UserGame {
	private String summary;

	@Override
	public void parseJson(JSONObject json) {
		super.iconUrl = PathHolder.value + JsonUtils.getString(json, "icon", "");
		super.gameName = JsonUtils.getString(json, "name", "");
		summary = JsonUtils.getString(json, "summary", "");
		super.gameId = JsonUtils.getString(json, "productPriId", "");
	}
}
