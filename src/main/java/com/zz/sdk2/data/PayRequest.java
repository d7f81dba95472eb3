package com.zz.sdk2.data;

/**
 * What the pay server needs to open an order: the game's product, the goods (amount) and the pay
 * channel chosen on the recharge screen.
 */
public class PayRequest {
	public String productId;
	public String productName;
	public String productDesc;
	public String goodsId;
	public int payType;
	/** The merchant the goods belong to; order queries name it. */
	public String merchantId;
	/** The server's number once the order is open. */
	public String orderId;
}
