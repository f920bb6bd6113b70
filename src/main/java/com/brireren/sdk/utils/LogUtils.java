/*
 * Thin wrapper over android.util.Log that writes info lines, error lines and a dashed separator,
 * all under the one tag XmSdk.
 */
package com.brireren.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "XmSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void line() {
        Log.i(TAG, "----------------------------------------");
    }
}
