// Stand-in for the SDK's pay server: goods per product, orders, and the results the pay channels report.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes under /pay/: goods/add, goods, order, result, query, paypal/record. Replies are JSON with
 * "codes" 0 (ok) or 1 (refused, with "message").
 */
public class PayApi implements HttpHandler {
	static final String UNPAID = "unpaid", PAID = "paid", CANCELLED = "cancelled", FAILED = "failed";

	/** productId -> merchantId; productId -> goodsId -> goods fields */
	private final Map<String, String> merchants = new HashMap<String, String>();
	private final Map<String, Map<String, Map<String, String>>> goods = new HashMap<String, Map<String, Map<String, String>>>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String path = ex.getRequestURI().getPath();
		String reply;
		if (path.endsWith("/goods/add")) {
			reply = addGoods(p);
		} else if (path.endsWith("/goods")) {
			reply = listGoods(p.get("productId"));
		} else if (path.endsWith("/order")) {
			reply = createOrder(p);
		} else if (path.endsWith("/result")) {
			reply = report(p);
		} else if (path.endsWith("/query")) {
			reply = query(p);
		} else if (path.endsWith("/paypal/record")) {
			Map<String, String> o = orders.get(p.get("cmgeOrder"));
			if (o != null && p.get("id") != null && !p.get("id").isEmpty()) o.put("paypalId", p.get("id"));
			reply = o == null ? fail("no such order") : ok("");
		} else {
			StubServer.send(ex, 404, "text/plain", "not found");
			return;
		}
		StubServer.json(ex, reply);
	}

	private String addGoods(Map<String, String> p) {
		String product = p.get("productId"), id = p.get("goodsId");
		if (product == null || id == null || p.get("price") == null) return fail("productId, goodsId and price needed");
		if (p.get("merchantId") != null) merchants.put(product, p.get("merchantId"));
		Map<String, Map<String, String>> list = goods.get(product);
		if (list == null) goods.put(product, list = new LinkedHashMap<String, Map<String, String>>());
		list.put(id, p);
		return ok("");
	}

	private String listGoods(String product) {
		Map<String, Map<String, String>> list = goods.get(product);
		if (list == null) return fail("no goods for " + product);
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> g : list.values()) {
			sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(StubServer.quote(g.get("goodsId")))
					.append(",\"name\":").append(StubServer.quote(value(g, "name", g.get("goodsId"))))
					.append(",\"price\":").append(StubServer.quote(g.get("price")))
					.append(",\"currency\":").append(StubServer.quote(value(g, "currency", "")))
					.append(",\"payTypes\":[").append(value(g, "payTypes", "")).append("]}");
		}
		return ok(",\"productId\":" + StubServer.quote(product) + ",\"merchantId\":"
				+ StubServer.quote(value(merchants, product, "")) + ",\"goods\":[" + sb + "]");
	}

	private String createOrder(Map<String, String> p) {
		Map<String, Map<String, String>> list = goods.get(p.get("productId"));
		Map<String, String> g = list == null ? null : list.get(p.get("goodsId"));
		if (g == null) return fail("no such goods");
		List<String> types = Arrays.asList(value(g, "payTypes", "").split(","));
		if (!types.contains(p.get("payType"))) return fail("pay type not offered");
		if (p.get("transactionId") == null) return fail("transactionId needed");
		Map<String, String> o = new HashMap<String, String>(p);
		String id = "Z" + (100001 + orders.size());
		o.put("orderId", id);
		o.put("price", g.get("price"));
		o.put("state", UNPAID);
		orders.put(id, o);
		return state(o);
	}

	/** A channel's outcome for an unpaid order; a settled order keeps its state. */
	private String report(Map<String, String> p) {
		Map<String, String> o = order(p);
		if (o == null) return fail("no such order");
		String vendor = p.get("vendor");
		if (!Arrays.asList(PAID, CANCELLED, FAILED, UNPAID).contains(vendor)) return fail("bad vendor result");
		if (UNPAID.equals(o.get("state"))) o.put("state", vendor);
		return state(o);
	}

	private String query(Map<String, String> p) {
		Map<String, String> o = order(p);
		return o == null ? fail("no such order") : state(o);
	}

	/** The order named by "orderId", if the merchant matches its product's. */
	private Map<String, String> order(Map<String, String> p) {
		Map<String, String> o = orders.get(p.get("orderId"));
		if (o == null || p.get("merchantId") != null && !p.get("merchantId").equals(value(merchants, o.get("productId"), ""))) return null;
		return o;
	}

	private static String state(Map<String, String> o) {
		return ok(",\"orderId\":" + StubServer.quote(o.get("orderId")) + ",\"state\":" + StubServer.quote(o.get("state"))
				+ ",\"price\":" + StubServer.quote(o.get("price")));
	}

	private static String value(Map<String, String> m, String k, String def) {
		return m.get(k) != null ? m.get(k) : def;
	}

	private static String ok(String more) {
		return "{\"codes\":0" + more + "}";
	}

	private static String fail(String message) {
		return "{\"codes\":1,\"message\":" + StubServer.quote(message) + "}";
	}
}
