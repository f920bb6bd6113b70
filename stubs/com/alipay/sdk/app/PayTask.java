// Stand-in for the Alipay client library's PayTask: not Alipay. It takes no payment; it answers
// unpaid unless a test's own call has set it paid. Only the members that AlipayHelper calls.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    // for tests only
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Ignores isShowPayLoading, which in Alipay's payV2 shows a loader.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息有误");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "未支付");
        }
        return result;
    }
}
