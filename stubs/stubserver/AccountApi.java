// Stand-in for the SDK's login and account server (com.zz.sdk2 AccountManager, DemoAuthNetUtils' token exchange), in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts with passwords, guest accounts by device, session tokens, feedback, and the auth codes
 * a login hands out, which an app exchanges for an access token with its secret. Replies are JSON
 * with "codes": 0 done, 1 refused (with "message"), 2 wrong password or account taken, 3 locked
 * (with "locked" and "account"), -1 no such account or session.
 */
public class AccountApi implements HttpHandler {
	/** Wrong passwords in a row that lock an account: then only its password logs it in. */
	static final int LOCK_AFTER = 3;
	/** Apps (client_id) and their secrets, for the token exchange. */
	public final Map<String, String> apps = new HashMap<String, String>();
	/** The feedback received: phone, email, channel, user. */
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> devices = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<String, Account> accessTokens = new HashMap<String, Account>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private long lastId;

	static class Account {
		final long id;
		final String name;
		String password;
		int wrong;

		Account(long id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String path = ex.getRequestURI().getPath();
		String account = p.get("account"), password = p.get("password");
		Account a = account != null ? accounts.get(account) : null;
		String reply;
		switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "register":
				if (empty(account) || empty(password)) {
					reply = refuse("account and password are required");
				} else if (a != null) {
					reply = "{\"codes\":2}";
				} else {
					a = create(account, password);
					reply = login(a, p, true);
				}
				break;
			case "login":
				if (a == null) {
					reply = "{\"codes\":-1}";
				} else if (password == null || !password.equals(a.password)) {
					a.wrong++;
					reply = "{\"codes\":2}";
				} else {
					reply = login(a, p, true);
				}
				break;
			case "guest":
				a = devices.get(p.get("device"));
				reply = empty(p.get("device")) ? refuse("no device") : login(a != null ? a : create("guest" + (lastId + 1), null), p, false);
				break;
			case "token":
				a = sessions.get(p.get("token"));
				reply = a == null ? "{\"codes\":-1}" : login(a, p, false);
				break;
			case "social":
				reply = refuse(p.get("type") + ": not signed in");
				break;
			case "modify":
				if (a == null) {
					reply = "{\"codes\":-1}";
				} else if (password == null || !password.equals(a.password)) {
					reply = "{\"codes\":2}";
				} else if (empty(p.get("newPassword"))) {
					reply = refuse("no new password");
				} else {
					a.password = p.get("newPassword");
					reply = "{\"codes\":0}";
				}
				break;
			case "feedback":
				if (empty(p.get("phone")) || empty(p.get("email"))) {
					reply = refuse("phone and email are required");
				} else {
					Map<String, String> f = new HashMap<String, String>();
					f.put("phone", p.get("phone"));
					f.put("email", p.get("email"));
					f.put("channel", p.get("channel"));
					a = sessions.get(p.get("token"));
					f.put("user", a != null ? a.name : null);
					feedback.add(f);
					reply = "{\"codes\":0}";
				}
				break;
			case "user":
				a = sessions.get(p.get("token"));
				reply = a == null ? "{\"codes\":-1}" : "{\"codes\":0," + user(a) + "}";
				break;
			case "getToken.lg":
				String[] grant = codes.remove(p.get("code"));
				String secret = grant != null ? apps.get(grant[1]) : null;
				if (!"authorization_code".equals(p.get("grant_type")) || secret == null
						|| !grant[1].equals(p.get("client_id")) || !secret.equals(p.get("client_secret"))) {
					reply = refuse("invalid grant");
				} else {
					String token = UUID.randomUUID().toString();
					accessTokens.put(token, accounts.get(grant[0]));
					reply = "{\"codes\":0,\"access_token\":" + StubServer.quote(token) + ",\"expires_in\":7200}";
				}
				break;
			case "getUserInfo.lg":
				a = accessTokens.get(p.get("access_token"));
				reply = a == null ? refuse("invalid token") : "{\"codes\":0,\"id\":" + a.id + ",\"sdkuserid\":"
						+ StubServer.quote(String.valueOf(a.id)) + ",\"username\":" + StubServer.quote(a.name) + "}";
				break;
			default:
				StubServer.send(ex, 404, "text/plain", "no such call");
				return;
		}
		StubServer.json(ex, reply);
	}

	private Account create(String name, String password) {
		Account a = new Account(++lastId, name, password);
		accounts.put(name, a);
		return a;
	}

	/**
	 * Logs the account in on the device: a new session, and an auth code for the app of the
	 * request. A locked account logs in by its password only, which unlocks it.
	 */
	private String login(Account a, Map<String, String> p, boolean byPassword) {
		if (!byPassword && a.wrong >= LOCK_AFTER) {
			return "{\"codes\":3,\"locked\":true,\"account\":" + StubServer.quote(a.name) + "}";
		}
		a.wrong = 0;
		if (!empty(p.get("device"))) {
			devices.put(p.get("device"), a);
		}
		String session = UUID.randomUUID().toString(), code = UUID.randomUUID().toString();
		sessions.put(session, a);
		codes.put(code, new String[]{a.name, p.get("appKey")});
		return "{\"codes\":0,\"code\":" + StubServer.quote(code) + ",\"token\":" + StubServer.quote(session)
				+ ",\"account\":" + StubServer.quote(a.name) + "," + user(a) + "}";
	}

	private static String user(Account a) {
		return "\"userId\":" + a.id + ",\"userName\":" + StubServer.quote(a.name) + ",\"onlineId\":" + a.id;
	}

	private static String refuse(String message) {
		return "{\"codes\":1,\"message\":" + StubServer.quote(message) + "}";
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
