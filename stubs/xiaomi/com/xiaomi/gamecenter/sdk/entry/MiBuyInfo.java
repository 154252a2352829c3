/*
 * STAND-IN for the Xiaomi game SDK's MiBuyInfo: what a payment buys, listed by toString.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {

    private String cpOrderId;
    private String cpUserInfo;
    private Integer amount;
    private String productCode;
    private Integer count;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The fields that were set, e.g. MiBuyInfo{cpOrderId=7, amount=6}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("MiBuyInfo{");
        append(text, "cpOrderId", cpOrderId);
        append(text, "cpUserInfo", cpUserInfo);
        append(text, "amount", amount);
        append(text, "productCode", productCode);
        append(text, "count", count);
        return text.append('}').toString();
    }

    private static void append(StringBuilder text, String name, Object value) {
        if (value == null) return;
        if (text.charAt(text.length() - 1) != '{') text.append(", ");
        text.append(name).append('=').append(value);
    }
}
