/*
 * The SDK type sent with every union request, and the union server's paths.
 */
package com.ralretec.union.common.common;

public class UnionUrl {

    public static final String AGENT_SDK_TYPE = "android";

    public static final String SWITCH_PAYMENT = "/v1/switchPayment";

    public static final String CREATE_ORDER = "/v1/createOrder";
}
