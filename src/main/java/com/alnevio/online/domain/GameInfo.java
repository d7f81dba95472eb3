/*
 * Game detail model parsed from JSON. parseJson sets the id, a prefixed icon URL in gameIconUrl, a
 * name that defaults to "unknow", a prefixed download URL, the background icon as the inherited
 * iconUrl, the package list and the forum URL. parseSummaryJson fills only the name and the id,
 * taking the id from productPriId instead of id.
 */
package com.alnevio.online.domain;

import com.alnevio.online.config.PathHolder;
import com.alnevio.online.utils.JsonUtils;
import com.alnevio.online.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameInfo extends UserGame {
	private String downloadUrl;
	private ArrayList packages = new ArrayList();
	private String forumUrl;
	private boolean hasPackages = false;

	/**
	 * Splits on commas and skips pieces that StringUtils.isBlank rejects, so "com.a,com.b" gives
	 * two entries. A blank input gives an empty list.
	 */
	private ArrayList splitPackages(String packageStr) {
		ArrayList packages = new ArrayList();
		if (!StringUtils.isBlank(packageStr)) {
			String[] items = packageStr.split(",");
			for (int i = 0; i < items.length; i++)
				if (!StringUtils.isBlank(items[i]))
					packages.add(items[i]);
		}
		return packages;
	}

	private String gameIconUrl = "";

	/**
	 * 获取游戏图标的url地址
	 */
	public String getGameIconUrl() {
		return gameIconUrl;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.gameId = JsonUtils.getString(json, "id", "");

		// A null default means a missing icon leaves gameIconUrl at its empty initial value rather
		// than the bare prefix.
		String icon = JsonUtils.getString(json, "icon", (String) null);

		if (!StringUtils.isBlank(icon)) {
			gameIconUrl = PathHolder.value + icon;
		}

		super.gameName = JsonUtils.getString(json, "name", "unknow");

		String downloadUrl = JsonUtils.getString(json, "downloadUrl", "");
		// A blank downloadUrl leaves the field unchanged, which is null unless it was set by an
		// earlier parse.
		if (!StringUtils.isBlank(downloadUrl))
			this.downloadUrl = PathHolder.value + downloadUrl;
		// 添加游戏详情背景icon
		String gameIcon = JsonUtils.getString(json, "backgroundIcon", "");
		if (!StringUtils.isBlank(gameIcon))
			super.iconUrl = PathHolder.value + gameIcon;

		this.packages = splitPackages(JsonUtils.getString(json, "packages", ""));

		this.forumUrl = JsonUtils.getString(json, "forumUrl", "");
	}

	public String getForumUrl() {
		return forumUrl;
	}

	public void parseSummaryJson(JSONObject json) {
		super.gameName = JsonUtils.getString(json, "name", "unknow");
		super.gameId = JsonUtils.getString(json, "productPriId", "");
	}

}
