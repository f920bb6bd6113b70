/*
 * Runs the SDK's network initialisation, caches the token, ad id and channel flag from the reply,
 * and reports success or failure to an InitCallback. init clears the flag and calls
 * RequestHelper.getInit, whose callback parses the response and then calls initSuccess or
 * initError. Those methods set the flag and notify the stored callback, and the getters read the
 * cached values afterwards.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class InitImpl {
    /**
     * Reset at the start of every init call, so the getters treat a re-initialisation in progress
     * as not initialised.
     */
    private boolean hasInit = false;
    private String token;
    private String channel;
    private String adParams;
    private InitCallback initCallback;


    private InitImpl() {
    }

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public String getToken() {
        return token;
    }

    /**
     * True only when init has succeeded and the ad id taken from ad_params is non-empty.
     */
    public boolean hasAd() {
        return hasInit & !TextUtils.isEmpty(adParams);
    }

    public String getChannel() {
        if (!hasInit){
            LogUtils.e("未初始化,获取渠道信息为空");
            // Returns an empty string rather than null, so callers get the same value whether init
            // has not run or is still pending.
            return "";
        }
        return channel;
    }

    public void init(Activity activity, InitCallback initCallback) {
        this.initCallback = initCallback;
        hasInit = false;
        LogUtils.i("初始化");
        // 联网获取token、广告参数与渠道标识
        RequestHelper.getInit(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                token = JsonUtils.getStringValue(response,"token");
                // ad_params holds a nested JSON string, and its pmxxq_android_id entry becomes
                // adParams.
                String ad_params = JsonUtils.getStringValue(response,"ad_params");
                adParams = JsonUtils.getStringValue(ad_params,"pmxxq_android_id");
                channel = JsonUtils.getStringValue(response,"sdk_flag");
                initSuccess();
            }

            @Override
            public void onHttpError(String error) {
                initError(error);
            }
        });

    }

    public void initSuccess() {
        LogUtils.i("初始化成功");
        hasInit = true;
        if (initCallback != null)
            initCallback.onSuccess();
    }

    public void initError(String error) {
        LogUtils.i("初始化失败：" + error);
        hasInit = false;
        if (initCallback != null)
            initCallback.onError(error);
    }

    private static class Instance {
        private static InitImpl mInstance = new InitImpl();
    }
}
