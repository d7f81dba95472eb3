package com.zz.sdk2.social;

import android.content.Context;

import com.zz.sdk2.model.AccountResponse;
import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.model.LoginResponse;
import com.zz.sdk2.model.LoginResult;
import com.zz.sdk2.model.ModifyResponse;
import com.zz.sdk2.model.RegisterResult;
import com.zz.sdk2.model.UserInfo2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Client of the login server (ServerConfig). Every call blocks, so it runs off the UI thread, and
 * sends the device, app key and product id with its form. A login keeps the user and the
 * session token that autoLogin and sync use.
 */
public class AccountManager {
	private static AccountManager instance;
	private final Context context;
	private UserInfo2 user;

	private AccountManager(Context context) {
		this.context = context;
	}

	/** One instance per application. */
	public static synchronized AccountManager getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AccountManager(app);
		}
		return instance;
	}

	/**
	 * Accounts and passwords are 4 to 20 letters, digits or underscores. Returns -1 empty, 2 bad
	 * character, 1 too short, 3 too long, 0 fine.
	 */
	public static int checkFormat(String s) {
		if (s == null || s.length() == 0) {
			return -1;
		}
		if (!s.matches("[A-Za-z0-9_]*")) {
			return 2;
		}
		return s.length() < 4 ? 1 : s.length() > 20 ? 3 : 0;
	}

	/** The distribution channel, from the manifest's CHANNEL meta-data; "" without it. */
	public static String getChannel(Context ctx) {
		String channel = AppSettings.getMetaData(ctx, "CHANNEL");
		return channel != null ? channel : "";
	}

	public LoginResponse login(String account, String password) {
		AccountResponse r = login(new AccountResponse(), ServerConfig.Api.LOGIN, "account", account, "password", password);
		if (r.isSuccess()) {
			AccountStore.remember(context, account, password);
		}
		return r;
	}

	/** Quick login: the account this device last used, a new guest account on a new device. */
	public LoginResult loginDefault() {
		return login(new AccountResponse(), ServerConfig.Api.LOGIN_GUEST);
	}

	public LoginResult loginFacebook(String token, String appId, String appToken) {
		return login(new AccountResponse(), ServerConfig.Api.LOGIN_SOCIAL, "type", "facebook", "token", token, "appId", appId, "appToken", appToken);
	}

	public LoginResult loginVk(String token) {
		return login(new AccountResponse(), ServerConfig.Api.LOGIN_SOCIAL, "type", "vk", "token", token);
	}

	public LoginResult loginGooglePlay(String id, String token) {
		return login(new AccountResponse(), ServerConfig.Api.LOGIN_SOCIAL, "type", "googleplay", "id", id, "token", token);
	}

	/** Logs in again with a session token of an earlier login. */
	public LoginResult loginWithToken(String token) {
		return login(new AccountResponse(), ServerConfig.Api.LOGIN_TOKEN, "token", token);
	}

	public LoginResult autoLogin() {
		return loginWithToken(AppSettings.getString(context, "session", ""));
	}

	public RegisterResult registerAccount(String account, String password, String extra) {
		RegisterResult r = login(new RegisterResult(), ServerConfig.Api.REGISTER, "account", account, "password", password, "extra", extra);
		if (r.isSuccess()) {
			AccountStore.remember(context, account, password);
		}
		return r;
	}

	public ModifyResponse modifyPassword(String account, String oldPassword, String newPassword) {
		ModifyResponse r = new ModifyResponse();
		r.parse(post(ServerConfig.Api.MODIFY_PASSWORD, "account", account, "password", oldPassword, "newPassword", newPassword));
		if (r.isSuccess()) {
			AccountStore.remember(context, account, newPassword);
		}
		return r;
	}

	/** The player's phone and e-mail, with the channel and the session of the last login. */
	public ApiResult submitFeedback(String phone, String email) {
		ApiResult r = new ApiResult();
		r.parse(post(ServerConfig.Api.FEEDBACK, "phone", phone, "email", email, "channel", getChannel(context),
				"token", AppSettings.getString(context, "session", "")));
		return r;
	}

	/** The user of the last login (no request), or null. */
	public UserInfo2 getCurrentUser() {
		return user;
	}

	/** Refreshes the current user from the server. */
	public void sync() {
		JSONObject json = post(ServerConfig.Api.USER_INFO, "token", AppSettings.getString(context, "session", ""));
		if (json != null && json.optInt("codes", 1) == 0) {
			setUser(json);
		}
	}

	private <T extends AccountResponse> T login(T r, ServerConfig.Api api, String... params) {
		JSONObject json = post(api, params);
		r.parse(json);
		if (r.isSuccess()) {
			setUser(json);
			AppSettings.putString(context, "session", json.optString("token"));
		}
		return r;
	}

	private void setUser(JSONObject json) {
		UserInfo2 u = new UserInfo2();
		u.userId = json.optLong("userId");
		u.userName = json.optString("userName", null);
		u.onlineId = json.optInt("onlineId");
		user = u;
	}

	private String device() {
		String device = AppSettings.getString(context, "device", null);
		if (device == null) {
			device = UUID.randomUUID().toString();
			AppSettings.putString(context, "device", device);
		}
		return device;
	}

	/** POSTs the form to each server in turn until one answers; null when none does. */
	private JSONObject post(ServerConfig.Api api, String... params) {
		StringBuilder form = new StringBuilder();
		try {
			String[] common = {"device", device(), "appKey", AppSettings.getAppKey(), "productId", AppSettings.getProductId(context)};
			for (String[] list : new String[][]{params, common}) {
				for (int i = 0; i + 1 < list.length; i += 2) {
					if (list[i + 1] != null) {
						form.append(form.length() > 0 ? "&" : "").append(list[i]).append('=').append(URLEncoder.encode(list[i + 1], "UTF-8"));
					}
				}
			}
			String url;
			for (int i = 0; (url = api.getUrl(i)) != null; i++) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.toString().getBytes("UTF-8"));
					}
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						try (InputStream in = conn.getInputStream()) {
							byte[] buf = new byte[4096];
							for (int n; (n = in.read(buf)) > 0; ) {
								body.write(buf, 0, n);
							}
						}
						return new JSONObject(body.toString("UTF-8"));
					}
				} catch (IOException e) {
					Logger.log(url + ": " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		} catch (IOException | JSONException e) {
			Logger.recordError(api + ": " + e);
		}
		return null;
	}
}
