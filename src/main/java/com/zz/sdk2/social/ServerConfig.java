package com.zz.sdk2.social;

/**
 * The addresses of the SDK's servers, from SDKManager.setServer. Requests go to the first and
 * move on to the next one while a server can't be reached.
 */
public class ServerConfig {
	private static String[] servers = new String[0];

	public enum Api {
		LOGIN("account/login"),
		LOGIN_GUEST("account/guest"),
		LOGIN_SOCIAL("account/social"),
		LOGIN_TOKEN("account/token"),
		REGISTER("account/register"),
		MODIFY_PASSWORD("account/modify"),
		FEEDBACK("account/feedback"),
		USER_INFO("account/user"),
		FEEDBACK_PAYPAL_RECORD("pay/paypal/record");

		private final String path;

		Api(String path) {
			this.path = path;
		}

		/** The URL on the first server, or null when no server is set. */
		public String getUrl() {
			return getUrl(0);
		}

		/** The URL on server i, or null past the last one. */
		public String getUrl(int i) {
			String[] list = servers;
			return i < list.length ? list[i] + path : null;
		}
	}

	/** The base URL of the pay server's calls on the first server, or null. */
	public static String getPayUrl() {
		String[] list = servers;
		return list.length > 0 ? list[0] + "pay/" : null;
	}

	/** False, keeping the old list, for no address or an empty one. */
	public static boolean setServers(String[] urls) {
		if (urls == null || urls.length == 0) {
			return false;
		}
		String[] list = new String[urls.length];
		for (int i = 0; i < urls.length; i++) {
			if (urls[i] == null || urls[i].trim().length() == 0) {
				return false;
			}
			String url = urls[i].trim();
			list[i] = url.endsWith("/") ? url : url + "/";
		}
		servers = list;
		return true;
	}
}
