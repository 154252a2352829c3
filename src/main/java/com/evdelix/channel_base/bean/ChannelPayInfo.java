/*
 * A server order as the channel SDK pays it.
 */
package com.evdelix.channel_base.bean;

/**
 * A mutable holder for one server order: its amount, order number, callback URL, product name and
 * description, each set on its own. Only amount, outTradeNo and totleChange can be read back
 * through getters here.
 */
public class ChannelPayInfo {

    private String amount;
    private String callBackUrl;
    private String outTradeNo;
    private String productDesc;
    private String productName;
    /**
     * An int kept beside the text amount; nothing in this class keeps the two in step, so each is
     * set separately.
     */
    private int totleChange;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotleChange() {
        return totleChange;
    }

    public void setTotleChange(int totleChange) {
        this.totleChange = totleChange;
    }
}
