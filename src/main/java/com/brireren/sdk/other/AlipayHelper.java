/*
 * Turns an order string into an Alipay payment and turns its result map into one PayCallBack call:
 * onSuccess only for resultStatus 9000, onError for any other.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.thread.ThreadPoolProxyFactory;

import java.util.Map;

public class AlipayHelper {
    private static final String STATUS_SUCCESS = "9000";

    // payV2 blocks until the payment ends: it runs off the main thread, the answer comes back on it
    public static void pay(final Activity activity, final String orderInfo, final PayCallBack payCallBack) {
        // Made on the calling thread but bound to the main looper, so the callback runs on the
        // main thread even when pay is called from a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_SUCCESS.equals(result.get("resultStatus"))) {
                            payCallBack.onSuccess();
                        } else {
                            // The text is status, a space, then memo: status 6001 with memo 未支付
                            // gives "6001 未支付", and a missing key prints as null.
                            payCallBack.onError(result.get("resultStatus") + " " + result.get("memo"));
                        }
                    }
                });
            }
        });
    }
}
