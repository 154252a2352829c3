/*
 * What the game asks to buy; totleChange is the total in fen.
 */
package com.evdelix.channel_base.bean;

/**
 * The game's purchase request, which ChannelPayManager reads. The payment switch sends productId
 * and totleChange, and order creation sends all four fields. Nothing here checks the values, so a
 * zero or negative total passes through.
 */
public class UnionPayInfo {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The Xiaomi test pays 600 and expects amount=6 in the buy info sent on.
     */
    private int totleChange;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getTotleChange() {
        return totleChange;
    }

    public void setTotleChange(int totleChange) {
        this.totleChange = totleChange;
    }
}
