/*
 * Static shortcuts that forward app id, app key and base URL lookups to the MetaManager singleton;
 * defaultUrl passes through untouched.
 */
package com.brireren.sdk.config;

public class Constants {

    public static String getAppId() {
        return MetaManager.instance().getAppId();
    }

    public static String getAppKey() {
        return MetaManager.instance().getAppKey();
    }

    public static String getBaseUrl(String defaultUrl) {
        return MetaManager.instance().getBaseUrl(defaultUrl);
    }
}
