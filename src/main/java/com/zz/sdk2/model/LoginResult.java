package com.zz.sdk2.model;

import org.json.JSONObject;

/**
 * A login reply. A locked account ("locked") names the account, whose password unlocks it.
 */
public class LoginResult extends ApiResult {
	public String account;
	private boolean locked;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			account = json.optString("account", null);
			locked = json.optBoolean("locked");
		}
	}

	public boolean isLocked() {
		return locked;
	}
}
