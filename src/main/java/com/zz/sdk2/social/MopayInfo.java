package com.zz.sdk2.social;

import com.mopay.android.api.IMopayPurchase;
import com.mopay.android.api.IMopayResult;

import org.json.JSONException;
import org.json.JSONObject;

/** What RechargeActivityMopay is started with and answers. */
public class MopayInfo {

	/** A Mopay purchase for an order, carried as JSON in an Intent extra. */
	public static class Request {
		private JSONObject json = new JSONObject();

		public Request() {
		}

		public Request(String orderId, String productName, String price, String currency) throws JSONException {
			json.put("orderId", orderId).put("productName", productName).put("price", price).put("currency", currency);
		}

		public String getIntentKey() {
			return "com.zz.sdk2.mopay.request";
		}

		public String toJsonString() {
			return json.toString();
		}

		public void parse(JSONObject json) {
			this.json = json;
		}

		public IMopayPurchase getPurchase() {
			return new IMopayPurchase() {
			};
		}
	}

	/** The status Mopay answered, put in the result Intent. */
	public static class Result {
		private final IMopayResult result;

		public Result(IMopayResult result) {
			this.result = result;
		}

		public String getIntentKey() {
			return "com.zz.sdk2.mopay.result";
		}

		public String getIntentValue() {
			return String.valueOf(result.getStatus());
		}
	}
}
