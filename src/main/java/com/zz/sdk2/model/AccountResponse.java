package com.zz.sdk2.model;

import org.json.JSONObject;

/**
 * A login reply with the user it logged in.
 */
public class AccountResponse extends LoginResponse {
	public long userId;
	public String userName;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			userId = json.optLong("userId");
			userName = json.optString("userName", null);
		}
	}
}
