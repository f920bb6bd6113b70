/*
 * Lazily creates one shared holder whose constructor loads the XMConfig asset text. appId, appKey
 * and baseUrl are looked up as JSON keys in that text.
 */
package com.brireren.sdk.config;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class MetaManager {
    private static final String LOCAL_FILE_NAME = "XMConfig";
    private static final String STR_APP_ID = "appId";
    private static final String STR_APP_KEY = "appKey";
    private static final String STR_BASE_URL = "baseUrl";

    private static MetaManager metaManager = null;

    private String appId;
    private String appKey;
    private String sdkInfoContent;

    public static MetaManager instance() {
        synchronized (MetaManager.class) {
            if (metaManager == null) {
                synchronized (MetaManager.class) {
                    if (metaManager == null) {
                        metaManager = new MetaManager();
                    }
                }
            }

            return metaManager;
        }
    }

    private MetaManager() {
        // The asset is read only here, so a changed file is not seen while this instance lives.
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
    }

    public String getAppId() {
        // The value is cached after the first non-null result, so a null result is looked up again
        // on the next call.
        if (appId == null) {
            appId = JsonUtils.getStringValue(sdkInfoContent, STR_APP_ID);
            LogUtils.i("appId:" + appId);
        }
        return appId;
    }


    public String getAppKey() {
        if (appKey == null) {
            appKey = JsonUtils.getStringValue(sdkInfoContent, STR_APP_KEY);
        }
        return appKey;
    }

    public String getBaseUrl(String defaultUrl) {
        // This value is not cached: the key is re-read on each call, and defaultUrl is returned
        // whenever the lookup yields null.
        String baseUrl = JsonUtils.getStringValue(sdkInfoContent, STR_BASE_URL);
        return baseUrl == null ? defaultUrl : baseUrl;
    }
}
