/*
 * Carries a PayPal sale as JSON so it fits in an Intent extra. The five-argument constructor fills
 * the object, toJsonString writes it out under getIntentKey's key, and parse puts a JSON object in
 * its place. The getters read the fields back from whichever object is held.
 */
package com.zz.sdk2.social;

import com.paypal.android.sdk.payments.PayPalPayment;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/** What RechargeActivityPaypal is started with. */
public class PaypalInfo {

	/** A PayPal sale for an order (the reference), carried as JSON in an Intent extra. */
	public static class Request {
		private JSONObject json = new JSONObject();

		public Request() {
		}

		public Request(String clientId, String reference, String productName, String price, String currency) throws JSONException {
			json.put("clientId", clientId).put("reference", reference).put("productName", productName)
					.put("price", price).put("currency", currency);
		}

		public String getIntentKey() {
			return "com.zz.sdk2.paypal.request";
		}

		public String toJsonString() {
			return json.toString();
		}

		/**
		 * Replaces the whole object, so nothing set by the constructor survives.
		 */
		public void parse(JSONObject json) {
			this.json = json;
		}

		/**
		 * The price string goes straight into BigDecimal, so a missing or non-numeric price throws
		 * NumberFormatException.
		 */
		public PayPalPayment getPayment() {
			return new PayPalPayment(new BigDecimal(json.optString("price")), json.optString("currency"),
					json.optString("productName"), "sale");
		}

		public String getReference() {
			return json.optString("reference");
		}

		public String getClientId() {
			return json.optString("clientId");
		}
	}
}
