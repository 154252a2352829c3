/*
 * STAND-IN for the Xiaomi game SDK's MiCommplatform (a billing service that can't be had here).
 * It takes no money: every miUniPay answers unpaid (-18003). Only test code, in this package under
 * src/test, may set another answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    /** The code every payment finishes with. */
    static int payResult = -18003;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payResult);
    }
}
