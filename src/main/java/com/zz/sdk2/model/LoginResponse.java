package com.zz.sdk2.model;

import org.json.JSONObject;

/**
 * A login reply with the auth code that the game's server exchanges for a token.
 */
public class LoginResponse extends LoginResult {
	public String code;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			code = json.optString("code", null);
		}
	}
}
