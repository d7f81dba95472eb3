package com.zz.sdk2.util;

import android.content.Context;

import com.zz.sdk2.data.PayRequest;
import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.model.GoodsInfo;
import com.zz.sdk2.model.PayResult;
import com.zz.sdk2.social.AppSettings;
import com.zz.sdk2.social.Logger;
import com.zz.sdk2.social.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The pay server's client: goods of a product, orders and their results. Calls block; a failed
 * call answers a result whose hasResponse() is false.
 */
public class ApiClient {
	private final Context context;

	private ApiClient(Context context) {
		this.context = context;
	}

	/** Holds no state but the context, so each caller may have its own. */
	public static ApiClient getInstance(Context context) {
		return new ApiClient(context.getApplicationContext());
	}

	public GoodsInfo getGoods(String productId) {
		return new GoodsInfo(post("goods", "productId", productId));
	}

	/** Opens an order for the request; on success the order gets the server's number. */
	public ApiResult pay(PayRequest request, String transactionId, com.zz.sdk2.RechargeOrder order) {
		PayResult result = new PayResult(post("order", "productId", request.productId, "goodsId", request.goodsId,
				"payType", String.valueOf(request.payType), "transactionId", transactionId,
				"productName", request.productName, "productDesc", request.productDesc,
				"appKey", AppSettings.getAppKey(), "serverId", AppSettings.getServerId(context)));
		if (result.isSuccess()) request.orderId = order.orderId = result.orderId;
		return result;
	}

	/** The order's state as the server holds it. */
	public PayResult fetchPayResult(String transactionId, String merchantId) {
		return new PayResult(post("query", "orderId", transactionId, "merchantId", merchantId));
	}

	/** Reports a channel's outcome (vendor: paid, cancelled or failed) and answers the state after. */
	public PayResult fetchPayResultWithExtra(String transactionId, String merchantId, String vendor) {
		return new PayResult(post("result", "orderId", transactionId, "merchantId", merchantId, "vendor", vendor));
	}

	/** POSTs the form to the pay server's path; null when there is no JSON answer. */
	private JSONObject post(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < form.length; i += 2) {
				if (form[i + 1] == null) continue;
				body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.getPayUrl() + path).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			Logger.record("pay " + path + ": " + e);
			return null;
		}
	}
}
