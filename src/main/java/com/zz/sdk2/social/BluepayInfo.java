package com.zz.sdk2.social;

import org.json.JSONException;
import org.json.JSONObject;

/** What RechargeActivityBluep is started with. */
public class BluepayInfo {

	/** A BluePay payment, carried as JSON in an Intent extra. */
	public static class Request {
		private JSONObject json = new JSONObject();

		public Request() {
		}

		public Request(String appId, String productName, String price, String currency, int payTypeCode) throws JSONException {
			json.put("appId", appId).put("productName", productName).put("price", Double.parseDouble(price))
					.put("currency", currency).put("payType", payTypeCode);
		}

		public String getIntentKey() {
			return "com.zz.sdk2.bluepay.request";
		}

		public String toJsonString() {
			return json.toString();
		}

		public void parse(JSONObject json) {
			this.json = json;
		}

		public Double getPrice() {
			return json.optDouble("price", 0);
		}

		public String getCurrency() {
			return json.optString("currency");
		}

		public String getProductName() {
			return json.optString("productName");
		}

		public String getAppId() {
			return json.optString("appId", null);
		}

		/** The mobile operator for SMS pay; null when none was chosen. */
		public String getTelco() {
			return json.optString("telco", null);
		}

		public int getPayTypeCode() {
			return json.optInt("payType");
		}
	}
}
