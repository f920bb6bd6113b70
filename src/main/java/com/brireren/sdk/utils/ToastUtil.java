/*
 * Short toast shown with AppUtils' context, so AppUtils.init must run first.
 */
package com.brireren.sdk.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
