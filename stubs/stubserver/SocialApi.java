// Stand-in for the game's social server API (socialservice/*.do): games, locations and nearby search, feedback, help pages, sensitive words, shop pages.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Serves /socialservice/. Games come from games.json (one object a line), words from sensitive.txt. */
public class SocialApi implements HttpHandler {
	static final File DIR = new File("stubs/stubserver");
	/** Feedback as received: the request's parameters. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Last reported location and profile per user id. */
	final Map<String, Map<String, String>> spots = new LinkedHashMap<String, Map<String, String>>();
	final List<String> games = new ArrayList<String>();

	public SocialApi() {
		try {
			for (String line : Files.readAllLines(new File(DIR, "games.json").toPath())) {
				if (line.trim().startsWith("{")) {
					games.add(line.trim().replaceAll(",$", ""));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	String game(String id) {
		for (String g : games) {
			if (g.contains("\"id\":" + StubServer.quote(id))) {
				return g;
			}
		}
		return null;
	}

	static String answer(boolean ok, String data) {
		return "{\"type\":" + (ok ? 1 : 0) + (data == null ? "" : ",\"data\":" + data) + "}";
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = StubServer.params(ex);
		String self = p.get("sdkUserPriId"), product = p.get("productPriId");
		try {
			if (call.equals("isEnabled.do")) {
				StubServer.json(ex, answer(game(product) != null, null));
			} else if (call.equals("getGameInfo.do")) {
				String game = game(product);
				StubServer.json(ex, answer(game != null, game));
			} else if (call.equals("getGameList.do")) {
				StringBuilder sb = new StringBuilder();
				for (String g : games) {
					sb.append(sb.length() == 0 ? "[" : ",").append("{\"name\":").append(StubServer.quote(field(g, "name")))
							.append(",\"productPriId\":").append(StubServer.quote(field(g, "id"))).append('}');
				}
				StubServer.json(ex, answer(true, sb.append(']').toString()));
			} else if (call.equals("getHelp.do") || call.equals("getLevel.do")) {
				String title = call.equals("getHelp.do") ? "Help" : "Levels";
				StubServer.json(ex, answer(true, StubServer.quote("<html><body><h1>" + title + "</h1><p>Version "
						+ p.get("version") + "</p></body></html>")));
			} else if (call.equals("submitFeedback.do")) {
				feedback.add(p);
				StubServer.json(ex, answer(true, null));
			} else if (call.equals("saveLocation.do")) {
				Double.parseDouble(p.get("lon"));
				Double.parseDouble(p.get("lat"));
				spots.put(self, p);
				StubServer.json(ex, answer(true, null));
			} else if (call.equals("searchNearbyUsers.do")) {
				StubServer.json(ex, nearby(p, self));
			} else if (call.equals("getSenseWordDownloadURL.do")) {
				StubServer.json(ex, "{\"senwordDownUrl\":" + StubServer.quote("http://"
						+ ex.getRequestHeaders().getFirst("Host") + "/socialservice/sensitive.txt") + "}");
			} else if (call.equals("sensitive.txt")) {
				StubServer.send(ex, 200, "text/plain", new String(Files.readAllBytes(new File(DIR, "sensitive.txt").toPath()), "UTF-8"));
			} else if (call.equals("shopIndex.do")) {
				StringBuilder sb = new StringBuilder("<html><body><h1>Shop</h1><ul>");
				for (String g : games) {
					if (product == null || product.equals(field(g, "id"))) {
						sb.append("<li><a href=\"goProduct.do?productPriId=").append(field(g, "id")).append("&sdkUserPriId=")
								.append(self).append("&osType=1\">").append(field(g, "name")).append("</a></li>");
					}
				}
				StubServer.send(ex, 200, "text/html", sb.append("</ul></body></html>").toString());
			} else if (call.equals("goProduct.do") && game(product) != null) {
				StubServer.send(ex, 200, "text/html", "<html><body><h1>" + field(game(product), "name")
						+ "</h1><a href=\"shopIndex.do?osType=1&sdkUserPriId=" + self + "\">Shop</a></body></html>");
			} else {
				StubServer.send(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			StubServer.json(ex, answer(false, null));
		}
	}

	/** The other users, nearest first, of the asked sex unless it is -1, 10 a page from page 0. */
	String nearby(Map<String, String> p, String self) {
		final double lon = Double.parseDouble(p.get("lon")), lat = Double.parseDouble(p.get("lat"));
		int sex = Integer.parseInt(p.get("sex")), page = Integer.parseInt(p.get("page"));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : spots.values()) {
			if (!s.get("sdkUserPriId").equals(self) && (sex == -1 || String.valueOf(sex).equals(s.get("gender")))) {
				found.add(s);
			}
		}
		Collections.sort(found, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(distance(a, lon, lat), distance(b, lon, lat));
			}
		});
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> s : found.subList(Math.min(found.size(), page * 10), Math.min(found.size(), page * 10 + 10))) {
			sb.append(sb.length() == 0 ? "[" : ",").append("{\"sdkUserId\":").append(s.get("sdkUserPriId"))
					.append(",\"sdkUserPriId\":").append(s.get("sdkUserPriId")).append(",\"nickName\":")
					.append(StubServer.quote(s.get("nickName"))).append(",\"gender\":").append(s.get("gender"))
					.append(",\"age\":").append(s.get("age")).append(",\"area\":").append(StubServer.quote(s.get("city")))
					.append(",\"distance\":").append(Math.round(distance(s, lon, lat))).append(",\"location\":[")
					.append(s.get("lon")).append(',').append(s.get("lat")).append("]}");
		}
		return answer(true, sb.length() == 0 ? "[]" : sb.append(']').toString());
	}

	/** Metres on the earth's surface from the user's spot to (lon, lat). */
	static double distance(Map<String, String> s, double lon, double lat) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(s.get("lat")));
		double dLon = Math.toRadians(Double.parseDouble(s.get("lon")) - lon);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
