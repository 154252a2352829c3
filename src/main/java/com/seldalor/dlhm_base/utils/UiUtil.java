/*
 * The one progress dialog shown while a request runs.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class UiUtil {

    private static ProgressDialog progressDialog;

    /** Shows the progress dialog; while one shows, it stays the one. */
    public static void showProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
