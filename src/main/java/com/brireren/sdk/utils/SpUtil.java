/*
 * Reads and writes single values in one private SharedPreferences file, reached through AppUtils'
 * context, so AppUtils.init must come first.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String FILE_NAME = "xm_sdk";

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // the stored value keeps the type it was put with
    public static Object get(String key, Object defaultObject) {
        Object value = getSp().getAll().get(key);
        return value == null ? defaultObject : value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and any other type go in as text: a Double 1.5 is stored as "1.5" and a null
            // value as "null", and both are read back as those strings.
            editor.putString(key, String.valueOf(value));
        }
        // apply makes the value readable at once and writes the file later.
        editor.apply();
    }
}
