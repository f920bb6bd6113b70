/*
 * Places an order on the server through RequestHelper.getOrder. For the Alipay type, it hands the
 * returned orderInfo to AlipayHelper and reports the outcome to the PayCallBack given to pay. The
 * activity and callback from the latest pay call are kept in fields so that the asynchronous order
 * and payment callbacks can reach them. paySuccess and payError release the activity before
 * notifying. payType starts as the Alipay value, and nothing in this class changes it.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.other.AlipayHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class PayImpl {

    private String PAY_TYPE_WECHAT = "wechat";
    private String PAY_TYPE_ALIPAY = "alipay";
    /**
     * Chooses both the order type sent to the server and the branch taken in getOrderSuccess.
     */
    private String payType = PAY_TYPE_ALIPAY;

    private PayCallBack payCallBack;
    /**
     * Kept so that getOrderSuccess, which runs from the HTTP callback, has an Activity to start
     * Alipay with. A second pay call made before the first one finishes replaces both this field
     * and payCallBack.
     */
    private Activity activity;


    private PayImpl() {
    }

    public static PayImpl getInstance() {
        return Instance.mInstance;
    }

    public void pay(final Activity activity, PayInfo info, PayCallBack payCallBack) {
        LogUtils.i("支付.");
        LogUtils.i(String.valueOf(info));
        this.payCallBack = payCallBack;
        this.activity = activity;
        // An empty but successful HTTP response is handled as an ordering error, so
        // getOrderSuccess only ever receives non-empty text.
        RequestHelper.getOrder(activity, payType, info, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                if (TextUtils.isEmpty(response)){
                    payError("服务器下单出错："+response);
                    return;
                }
                getOrderSuccess(response);
            }

            @Override
            public void onHttpError(String error) {
                payError(error);
            }
        });

    }



    /**
     * Branches with equals on payType. A value matching neither constant falls through without
     * calling paySuccess or payError.
     */
    private void getOrderSuccess(String response){
        if (payType.equals(PAY_TYPE_ALIPAY)) {
            String orderInfo = JsonUtils.getStringValue(response,"orderInfo");
            // The Alipay result is bridged into paySuccess or payError so that both outcomes
            // release the activity first.
            AlipayHelper.pay(activity, orderInfo, new PayCallBack() {
                @Override
                public void onSuccess() {
                    paySuccess();
                }

                @Override
                public void onError(String error) {
                    payError(error);
                }
            });
        } else if (payType.equals(PAY_TYPE_WECHAT)) {
            // 仅解析微信支付参数，尚未调起微信支付
            String appid = JsonUtils.getStringValue(response,"appid");
            String partnerid = JsonUtils.getStringValue(response,"partnerid");
            String prepayid = JsonUtils.getStringValue(response,"prepayid");
            String timestamp = JsonUtils.getStringValue(response,"timestamp");
            String noncestr = JsonUtils.getStringValue(response,"noncestr");
            String packageStr = JsonUtils.getStringValue(response,"package");
            String sign = JsonUtils.getStringValue(response,"sign");
        }
    }

    private void paySuccess() {
        LogUtils.i("支付成功");
        // Cleared so that the shared instance stops holding the Activity once the payment has
        // finished.
        activity = null;
        if (payCallBack != null)
            payCallBack.onSuccess();
    }

    private void payError(String error) {
        LogUtils.i("支付失败：" + error);
        activity = null;
        if (payCallBack != null)
            payCallBack.onError(error);
    }


    private static class Instance {
        private static PayImpl mInstance = new PayImpl();
    }
}
