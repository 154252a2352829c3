/*
 * The SDK's log lines, all under one tag.
 */
package com.seldalor.common_utils;

import android.util.Log;

public class HmLogUtils {

    public static final String TAG = "HmLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
