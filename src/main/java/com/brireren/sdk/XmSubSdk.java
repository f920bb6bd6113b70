/*
 * Static entry points for the host game. init gives the activity to AppUtils, so the application
 * context is set, then hands activity and callback to InitImpl. logout clears cookies through
 * CookieUtil, then calls LoginImpl's logoutSuccess.
 */
package com.brireren.sdk;

import android.app.Activity;

import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.CookieUtil;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.AppUtils;

public class XmSubSdk {

    public static void init(Activity activity, InitCallback initCallback) {
        AppUtils.init(activity);
        InitImpl.getInstance().init(activity, initCallback);
    }

    public static void logout(Activity activity) {
        CookieUtil.cleanCookie(activity);
        LoginImpl.getInstance().logoutSuccess();
    }
}
