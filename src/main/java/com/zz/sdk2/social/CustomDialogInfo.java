package com.zz.sdk2.social;

import android.util.Pair;

/** The confirm text parts of a BluePay SMS payment for a telco: first the name, second the price text. */
public class CustomDialogInfo {

	/** Names the telco when one is given; the price text is left to the request's price. */
	public static Pair getDialogInfo(String telco) {
		return new Pair<String, String>(telco == null || telco.isEmpty() ? null : telco, null);
	}
}
