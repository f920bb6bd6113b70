/*
 * Static holder of the application context, taken from whatever context init receives; until init
 * runs, getContext returns null.
 */
package com.brireren.sdk.utils;

import android.content.Context;

public class AppUtils {
    private static Context context;

    public static void init(Context context) {
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersionName() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            // Any failure, including a null context before init, comes back as an empty string.
            return "";
        }
    }
}
