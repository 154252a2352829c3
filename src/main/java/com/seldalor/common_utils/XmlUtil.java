/*
 * Reads the app's <meta-data> settings from its manifest.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XmlUtil {

    /**
     * The value of the named <meta-data> as text, also when aapt stored it as a number; "" when
     * it is absent.
     */
    public static String getStringValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("no meta-data " + name + ": " + e);
            return "";
        }
    }
}
