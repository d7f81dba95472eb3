/*
 * Ties a user id to an EmojiType, a goods id and an address string. All four fields are set once
 * in the constructor and are only read back through getters, and toString prints all four.
 */
package com.alnevio.online.domain;

import com.alnevio.online.type.EmojiType;

public class Goods {

    private long userId;

    private EmojiType goodsType;

    private long goodsId;

    private String goodsAddress;

    public Goods(long userId, EmojiType goodsType, long goodsId, String goodsAddress) {
        this.userId = userId;
        this.goodsType = goodsType;
        this.goodsId = goodsId;
        this.goodsAddress = goodsAddress;
    }

    public long getUserId() {
        return userId;
    }

    public EmojiType getGoodsType() {
        return goodsType;
    }

    public String getGoodsAddress() {
        return goodsAddress;
    }

    public long getGoodsId() {
        return goodsId;
    }

    @Override
    public String toString() {
        return "Goods [userId=" + userId + ", goodsType=" + goodsType + ", goodsId=" + goodsId
                + ", goodsAddress=" + goodsAddress + "]";
    }

}
