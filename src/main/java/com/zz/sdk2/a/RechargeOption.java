package com.zz.sdk2.a;

import com.zz.sdk2.model.PayType;

/** One amount of the goods list with the pay channels it may be paid through. */
public class RechargeOption {
	public final String goodsId;
	public final String name;
	public final String price;
	public final String currency;
	public final PayType[] payTypes;
	/** Index in payTypes of the chosen channel, -1 before a choice. */
	public int selected = -1;

	public RechargeOption(String goodsId, String name, String price, String currency, PayType[] payTypes) {
		this.goodsId = goodsId;
		this.name = name;
		this.price = price;
		this.currency = currency;
		this.payTypes = payTypes;
	}

	public void select(int which) {
		selected = which >= 0 && which < payTypes.length ? which : -1;
	}

	public PayType getPayType() {
		return selected < 0 ? null : payTypes[selected];
	}

	public String[] getPayTypeLabels() {
		String[] labels = new String[payTypes.length];
		for (int i = 0; i < labels.length; i++) labels[i] = payTypes[i].label;
		return labels;
	}

	/** The list row: name, price and the chosen channel. */
	@Override
	public String toString() {
		PayType type = getPayType();
		return name + "  " + price + " " + currency + (type == null ? "" : "  (" + type.label + ")");
	}
}
