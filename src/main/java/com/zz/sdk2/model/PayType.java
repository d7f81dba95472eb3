package com.zz.sdk2.model;

/**
 * The pay channels; the code is how the pay server names them in goods and orders.
 */
public enum PayType {
	PAYPAL(1, "PayPal"),
	MOPAY(2, "Mopay"),
	UPAY(3, "Upay"),
	GAMECASH(4, "GameCash"),
	BLUEPBANK(10, "BluePay bank"),
	BLUEPSMS(11, "BluePay SMS"),
	BLUELINEPAY(12, "LINE Pay"),
	BLUEPCARD12CALL(13, "12call card"),
	BLUEPCARDHAPPY(14, "happy card"),
	BLUEPCARDTELKOMSEL(15, "Telkomsel card"),
	BLUEPCARDTRUEMONEY(16, "TrueMoney card"),
	BLUEPCARDUNIPIN(17, "UniPin card"),
	BLUEPCARMOGPLAY(18, "MOGPlay card");

	public final int code;
	public final String label;

	PayType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	/** null for a code no channel has. */
	public static PayType fromCode(int code) {
		for (PayType t : values()) {
			if (t.code == code) return t;
		}
		return null;
	}
}
