/*
 * Reads JSON fields with defaults, so a null object, a missing key or a JSON null gives def
 * instead of throwing.
 */
package com.alnevio.online.utils;

import org.json.JSONObject;

/**
 * 空值安全的 JSON 读取
 */
public class JsonUtils {
	public static String getString(JSONObject json, String key, String def) {
		// Checked first because optString turns a JSON null into the text "null".
		if (json == null || json.isNull(key)) {
			return def;
		}
		return json.optString(key, def);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static long getLong(JSONObject json, String key, long def) {
		return json == null ? def : json.optLong(key, def);
	}
}
