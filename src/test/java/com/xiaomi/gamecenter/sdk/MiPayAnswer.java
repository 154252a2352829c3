/*
 * Test code alone sets the code the Xiaomi stand-in answers, e.g. 0 for a paid order.
 */
package com.xiaomi.gamecenter.sdk;

public final class MiPayAnswer {

    public static void set(int code) {
        MiCommplatform.payResult = code;
    }
}
