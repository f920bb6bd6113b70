/*
 * Gathers device identity strings: a random UUID made once and kept in SpUtil, the IMEI and Wi-Fi
 * MAC from system services, and Build's brand, model and release.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

// requests are signed over these values, so none is null (Build's fields never are)
public class DeviceUtils {

    public static String getRandomId() {
        String randomId = (String) SpUtil.get("random_id", "");
        // The empty default means the first call makes and stores a UUID; later calls return that
        // same value until the preferences are cleared.
        if (randomId.isEmpty()) {
            randomId = UUID.randomUUID().toString();
            SpUtil.put("random_id", randomId);
        }
        return randomId;
    }

    public static String getIMei() {
        try {
            // A missing permission, an absent service or a null context before AppUtils.init all
            // land in the catch and give an empty string.
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return notNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            WifiManager wm = (WifiManager) AppUtils.getContext().getSystemService(Context.WIFI_SERVICE);
            return notNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
