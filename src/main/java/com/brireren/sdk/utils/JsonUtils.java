package com.brireren.sdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    // the key's value as text (a nested object as its JSON text); null for no input, no key or bad JSON
    public static String getStringValue(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Entries with null values are left out, so their keys are missing from the output.
     */
    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
