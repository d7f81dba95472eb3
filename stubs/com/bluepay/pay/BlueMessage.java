// Stands in for the BluePay billing SDK's result message.
package com.bluepay.pay;

/**
 * Holds a payment result's code, description and price, fixed when made.
 */
public final class BlueMessage {

    private final int code;
    private final String desc;
    private final String price;

    BlueMessage(int code, String desc, String price) {
        this.code = code;
        this.desc = desc;
        this.price = price;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }
}
