// Stands in for the TWM GameCash billing SDK's bill.
package com.twm.pt.gamecashflow.model;

public class BillItem {

    private final String userId;
    private final String transNo;
    private final String payType;
    private final Integer contentPrice;
    private final Integer paidPrice;

    public BillItem(String userId, String transNo, String payType, Integer contentPrice, Integer paidPrice) {
        this.userId = userId;
        this.transNo = transNo;
        this.payType = payType;
        this.contentPrice = contentPrice;
        this.paidPrice = paidPrice;
    }

    public String getUserId() {
        return userId;
    }

    public String getTrans_no() {
        return transNo;
    }

    public String getPayType() {
        return payType;
    }

    public Integer getContentPrice() {
        return contentPrice;
    }

    public Integer getPaidPrice() {
        return paidPrice;
    }
}
