/*
 * STAND-IN for the Xiaomi game SDK's payment listener: told the code a payment finished with.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
