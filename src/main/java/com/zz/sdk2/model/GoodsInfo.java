package com.zz.sdk2.model;

import com.zz.sdk2.a.RechargeOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The pay server's goods for a product: the amounts, each with the channels it may be paid through. */
public class GoodsInfo extends ApiResult {
	/** The merchant the channels bill for; orders and their queries name it. */
	public String merchantId;
	public final List<RechargeOption> options = new ArrayList<RechargeOption>();

	public GoodsInfo(JSONObject json) {
		super(json);
		if (!isSuccess()) return;
		merchantId = json.optString("merchantId");
		JSONArray goods = json.optJSONArray("goods");
		for (int i = 0; goods != null && i < goods.length(); i++) {
			JSONObject g = goods.optJSONObject(i);
			JSONArray codes = g.optJSONArray("payTypes");
			List<PayType> types = new ArrayList<PayType>();
			for (int j = 0; codes != null && j < codes.length(); j++) {
				PayType t = PayType.fromCode(codes.optInt(j));
				if (t != null) types.add(t);
			}
			options.add(new RechargeOption(g.optString("id"), g.optString("name"), g.optString("price"),
					g.optString("currency"), types.toArray(new PayType[types.size()])));
		}
	}
}
