/*
 * Singleton HTTP client. post signs the parameter map and serializes it to JSON, get sends no
 * body, and both pass to start, which runs the connection on a pool thread. The reply is read as a
 * JSON envelope with errno, data and msg. The outcome is posted to the main looper as onHttpStart,
 * then onHttpSuccess or onHttpError, then onHttpEnd.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.DesTool;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XmRequest {
    private static volatile XmRequest instance = null;
    /**
     * The handler is bound to the main looper, so callbacks run on the UI thread from whichever
     * thread posts them. Posts run in order, which keeps start before the result and the result
     * before end.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private XmRequest() {
    }

    public static XmRequest getInstance() {
        if (instance == null) {
            synchronized (XmRequest.class) {
                if (instance == null) {
                    instance = new XmRequest();
                }
            }
        }
        return instance;
    }

    /**
     * A null dataMap sends an empty body. Otherwise the body is the signed map as JSON, so the
     * sign key is sent along with the other fields.
     */
    public void post(Activity context, String url, Map<String, Object> dataMap, HttpCallback httpCallback) {
        if (TextUtils.isEmpty(url)) {
            onError(httpCallback, "请求地址为空");
            return;
        }
        dataMap = getSign(dataMap);
        String jsonString = dataMap != null ? JsonUtils.mapToJsonString(dataMap) : "";
        start(context, url, jsonString, "POST", httpCallback);
    }

    public void get(Activity context, String url, HttpCallback httpCallback) {
        // Unlike post, get rejects a null callback and only logs it.
        if (httpCallback == null) {
            LogUtils.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onError(httpCallback, "请求地址为空");
            return;
        }
        start(context, url, "", "GET", httpCallback);
    }

    // sign = md5 of the values ordered by key, followed by the app key
    private static Map<String, Object> getSign(Map<String, Object> dataMap) {
        if (dataMap == null) return dataMap;

        // The TreeMap sorts keys in String order, so {token=t1, package_id=p9} joins as "p9t1"
        // followed by the app key. A null value adds the text "null". The sign is put in only
        // after hashing, and the caller's map is left unchanged.
        TreeMap<String, Object> map = new TreeMap<>();

        map.putAll(dataMap);

        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        String valuesNames = "";
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            valuesNames += entry.getValue();
        }
        String sign = DesTool.Md5(valuesNames + Constants.getAppKey());
        map.put("sign", sign);
        return map;
    }

    private void start(final Context context, final String url, final String jsonString, String method, final HttpCallback httpCallback) {

        onStart(httpCallback);


        if (TextUtils.isEmpty(url)) {
            onError(httpCallback, "url is null");
            return;
        }

        // An empty method defaults to POST; any value other than exactly "POST" is sent as GET.
        if (TextUtils.isEmpty(method)) {
            method = "POST";
        } else {
            method = method.equals("POST") ? "POST" : "GET";
        }

        final String finalMethod = method;
        Runnable connectRun = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(finalMethod);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setConnectTimeout(5000);
                    // Only POST writes a request body. The 5000 ms timeout set above covers
                    // connecting only.
                    connection.setDoOutput(finalMethod.equals("POST"));
                    connection.setUseCaches(false);
                    // Cookies stored for this URL, whether from earlier responses or from web
                    // views, are sent with the request.
                    String cookie = CookieUtil.getCookie(context, url);
                    connection.setRequestProperty("Cookie", cookie);
                    if (connection.getDoOutput()) {
                        OutputStream os = connection.getOutputStream();
                        os.write(jsonString.getBytes());
                        os.flush();
                        os.close();
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 8 * 1024);
                    String line = null;
                    StringBuilder sbResult = new StringBuilder("");
                    // readLine strips line breaks, so a multi-line body is joined into one line
                    // before it is parsed.
                    while ((line = reader.readLine()) != null) {
                        sbResult.append(line);
                    }
                    reader.close();

                    // Cookies are saved only after the body has been read; an exception earlier in
                    // the run skips this step.
                    CookieUtil.setCookie(context, connection);

                    String result = sbResult.toString();
                    if (TextUtils.isEmpty(result)) {
                        onError(httpCallback, "data is null");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws if errno is missing or not numeric, which leads to the
                        // local error branch.
                        int errno = jsonObject.getInt("errno");
                        if (errno == 1) {
                            // getString returns data as text, so an object or array arrives as its
                            // JSON string.
                            result = jsonObject.getString("data");
                            if (TextUtils.isEmpty(result)) {
                                onError(httpCallback, "data error：json value of data is null");
                                onEnd(httpCallback);
                                // This path posts onEnd itself and then returns, so the shared
                                // onEnd below is skipped and end is not reported twice.
                                return;
                            }
                            // An empty array such as [] becomes an empty string before
                            // onHttpSuccess. Objects, scalars and non-empty arrays pass through
                            // unchanged.
                            Object o = new JSONTokener(result).nextValue();
                            if (o instanceof JSONArray){
                                JSONArray jsonArray = (JSONArray) o;
                                if(jsonArray.length()==0){
                                    result = "";
                                }
                            }
                            onSuccess(httpCallback, result);
                        } else if (errno == 2) {
                            onError(httpCallback, "token invaild");
                        } else {
                            // Any errno other than 1 or 2 reports the envelope's msg, and
                            // getString throws if msg is absent.
                            String msg = jsonObject.getString("msg");
                            onError(httpCallback, msg);
                        }
                    }
                } catch (Exception e) {
                    onError(httpCallback, "local error:" + e.getMessage());
                }
                // Reached after success, error or exception, so onEnd follows each outcome of the
                // network run.
                onEnd(httpCallback);
            }
        };
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(connectRun);
    }

    /**
     * All four notifiers ignore a null callback and only post to the handler, so they can be
     * called from the pool thread.
     */
    private void onStart(final HttpCallback callBack) {
        if (callBack == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpStart();
            }
        });
    }

    private void onSuccess(final HttpCallback callBack, final String result) {
        if (callBack == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpSuccess(result);
            }
        });
    }

    private void onError(final HttpCallback callBack, final String errMsg) {
        if (callBack == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpError(errMsg);
            }
        });
    }

    private void onEnd(final HttpCallback callBack) {
        if (callBack == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onHttpEnd();
            }
        });
    }
}
