/*
 * Connects HttpURLConnection to the WebView CookieManager. Cookies stored for a URL are read
 * before a request, and Set-Cookie headers from a response are saved back, so requests and web
 * views share one cookie store.
 */
package com.brireren.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpURLConnection;
import java.util.List;

public class CookieUtil {

    private static CookieManager getCookieManager(Context context) {
        // Before Lollipop, CookieSyncManager must be created before CookieManager.getInstance() is
        // used; later versions skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        return CookieManager.getInstance();
    }

    public static String getCookie(Context context, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Stores each Set-Cookie header against the connection's full URL. It returns true when the
     * store holds any cookie for that URL afterwards, which can include cookies set earlier.
     */
    public static boolean setCookie(Context context, HttpURLConnection connection) {
        List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
        if (cookies != null && cookies.size() > 0) {
            CookieManager cookieManager = getCookieManager(context);
            String url = connection.getURL().toString();
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            String newCookie = cookieManager.getCookie(url);
            return !TextUtils.isEmpty(newCookie);
        }
        return false;
    }

    public static void cleanCookie(Context context) {
        // This clears every cookie in the app's WebView store, not only those for this SDK's host.
        getCookieManager(context).removeAllCookie();
    }

    public static boolean syncCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = getCookieManager(context);
        cookieManager.setCookie(url, cookie);
        String newCookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(newCookie);
    }
}
