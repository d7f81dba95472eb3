/*
 * UserInfo extended with coordinates and distance taken from location-search JSON.
 */
package com.alnevio.online.domain;

import com.alnevio.online.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSUserInfo extends UserInfo {

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getDistance() {
		return mDistance;
	}

	private double mLongitude, mLatitude, mDistance;

	/**
	 * Copies age, area, nickname, games, head URL, level, score and sex, but not the id, VIP flag
	 * or sign. The nickname comes through getNickName, so a blank source name becomes the source's
	 * id text.
	 */
	public void copyFrom(UserInfo dst) {
		if (dst == null) return;

		setAge(dst.getAge());
		setArea(dst.getArea());
		setNickName(dst.getNickName().toString());
		setGames(dst.getGames());
		setHeadUrl(dst.getHeadUrl());
		setLevel(dst.getLevel());
		setScore(dst.getScore());
		setLevel(dst.getLevel());
		setSex(dst.getSex());
	}

	public void parseLbsJson(JSONObject json) throws JSONException {
		mDistance = json.getDouble("distance");
		JSONArray location = json.getJSONArray("location");
		// location is ordered [longitude, latitude]. getDouble throws JSONException if either
		// value is missing.
		mLatitude = location.getDouble(1);
		mLongitude = location.getDouble(0);
		setSdkUserId(JsonUtils.getInt(json, "sdkUserId", 0));
	}
}
