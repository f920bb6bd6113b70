/*
 * Builds the parameter map for each platform endpoint and hands it to XmRequest.post, which signs,
 * sends and reports back through the callback on the main thread. Every request carries
 * package_id, and all except init also carry the current token. Input checks run here on the
 * caller's thread: a failed check shows a toast and returns without invoking the callback at all.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.DeviceUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * Resolved once when the class loads. Each endpoint below is this base plus /platformv1/ plus
     * a path, for example base + /platformv1/topay/app for orders.
     */
    private static final String BASE_URL = Constants.getBaseUrl("https://api.sdkhost.example");
    private static final String URL_PLATFORM = BASE_URL + "/platformv1/";
    private static final String URL_INIT = URL_PLATFORM + "init";
    private static final String URL_QUICK_REGISTER = URL_PLATFORM + "quickregister";
    private static final String URL_REGISTER = URL_PLATFORM + "register";
    private static final String URL_LOGIN = URL_PLATFORM + "login";
    private static final String URL_GET_PAY_LIST = URL_PLATFORM + "paylist";
    private static final String URL_GET_ORDER = URL_PLATFORM + "topay/app";

    /**
     * Also read once at class load, so an app id that only becomes available later is not picked
     * up.
     */
    private static String PACKAGE_ID = Constants.getAppId();

    /**
     * The token is fetched on each request, so one obtained after init is used.
     */
    private static String getToken() {
        return InitImpl.getInstance().getToken();
    }

    /**
     * Sends device identifiers and version details. sdk_version is the fixed string written in
     * this method, not a value read from configuration.
     */
    public static void getInit(Activity context, HttpCallback callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", PACKAGE_ID);
        map.put("random_id", DeviceUtils.getRandomId());
        map.put("imei", DeviceUtils.getIMei());
        map.put("mac", DeviceUtils.getMac());
        map.put("sdk_version", "1.1.0");
        map.put("game_version", AppUtils.getVersionName());
        map.put("brand", DeviceUtils.getBrand());
        map.put("model", DeviceUtils.getModel());
        map.put("os_version", DeviceUtils.getSystemVersion());
        XmRequest.getInstance().post(context, URL_INIT, map, callBack);
    }

    public static void quickRegister(Activity context, HttpCallback callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());
        XmRequest.getInstance().post(context, URL_QUICK_REGISTER, map, callBack);
    }

    /**
     * An empty user name or password stops here with a toast, so the callback receives neither
     * onHttpStart nor onHttpEnd.
     */
    public static void register(Activity context, String userName, String passWord, HttpCallback callBack) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShort("用户名不能为空！");
            return;
        }

        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort("密码不能为空！");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());
        map.put("user_name", userName);
        map.put("password", passWord);
        XmRequest.getInstance().post(context, URL_REGISTER, map, callBack);
    }

    /**
     * Uses the same checks and fields as register, but sends them to the login endpoint.
     */
    public static void login(Activity context, String userName, String passWord, HttpCallback callBack) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShort("用户名不能为空！");
            return;
        }

        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort("密码不能为空！");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());
        map.put("user_name", userName);
        map.put("password", passWord);
        XmRequest.getInstance().post(context, URL_LOGIN, map, callBack);
    }

    public static void getPayList(Activity context, HttpCallback callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());
        XmRequest.getInstance().post(context, URL_GET_PAY_LIST, map, callBack);
    }

    /**
     * payInfo must carry non-null role info, because its role id and name are read directly
     * without a check.
     */
    public static void getOrder(Activity context, String payType, PayInfo payInfo, HttpCallback callBack) {
        if (payInfo == null || TextUtils.isEmpty(payType)) {
            ToastUtil.showShort("支付参数有误，请重试");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", PACKAGE_ID);
        map.put("token", getToken());
        map.put("pay_type", payType);
        map.put("money", payInfo.getAmount());
        map.put("role_id", payInfo.getRoleInfo().getRoleId());
        map.put("role_name", payInfo.getRoleInfo().getRoleName());
        map.put("exinfo", payInfo.getExtraInfo());
        map.put("product_title", payInfo.getProductName());
        map.put("product_desc", payInfo.getProductDesc());
        map.put("product_id", payInfo.getProductId());
        XmRequest.getInstance().post(context, URL_GET_ORDER, map, callBack);
    }
}
