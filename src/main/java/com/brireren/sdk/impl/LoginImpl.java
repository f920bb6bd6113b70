/*
 * Drives account login through a confirm dialog. The dialog either logs in with the user name and
 * password saved via SpUtil or asks the server for a quick registration. Every path ends in
 * loginSuccess or loginError, which update the hasLogin and isLoggingIn flags, store any
 * credentials the server returns, and pass a User or an error string to the UserCallBack.
 * setUserCallback must be called first, because login and logout show a toast and return when no
 * callback is set. Logging out is delegated to XmSubSdk, and logoutSuccess clears the login state
 * and notifies the callback.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

public class LoginImpl {

    private boolean hasLogin;
    /**
     * Blocks overlapping logins. It is set when the dialog opens and cleared only by loginSuccess
     * or loginError, so any login call made in between is ignored.
     */
    private boolean isLoggingIn = false;
    private UserCallBack userCallback;

    public boolean hasLogin() {
        return hasLogin;
    }

    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        return Instance.mInstance;
    }

    public void setUserCallback(UserCallBack userCallback) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = userCallback;
    }

    public void login(final Activity activity) {
        LogUtils.i("sdk登录");
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        if (isLoggingIn) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }

        isLoggingIn = true;
        hasLogin = false;
        // These are the credentials stored by an earlier loginSuccess. The empty-string default
        // sends the confirm button to quick registration.
        final String userName = (String) SpUtil.get("user_name","");
        final String password = (String) SpUtil.get("password","");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("登录");
        // Not cancelable, so the dialog closes only through a button. Each button starts a path
        // that reaches loginSuccess or loginError.
        builder.setCancelable(false);
        builder.setMessage("快速登录！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 本地有账号密码则直接登录，否则快速注册
                if (!(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))){
                    // Both values must be non-empty to use the saved account; if either one is
                    // missing, quick registration runs instead.
                    xmLogin(activity,userName,password);
                }else
                    xmQuickRegister(activity);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling is reported as a failed login, which clears isLoggingIn so login can
                // be called again.
                loginError("取消登录");
            }
        });
        builder.create().show();
    }

    private void xmLogin(Activity activity,String userName, String password) {
        RequestHelper.login(activity, userName, password, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                loginSuccess(response);
            }

            @Override
            public void onHttpError(String error) {
                loginError(error);
            }
        });

    }

    /**
     * Registers with fixed account values and handles the reply exactly like a login reply.
     */
    private void xmRegister(Activity activity) {
        RequestHelper.register(activity, "demo_user", "<password>", new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                loginSuccess(response);
            }

            @Override
            public void onHttpError(String error) {
                loginError(error);
            }
        });

    }

    private void xmQuickRegister(Activity activity) {
        RequestHelper.quickRegister(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                loginSuccess(response);
            }

            @Override
            public void onHttpError(String error) {
                loginError(error);
            }
        });
    }

    /**
     * Does not check hasLogin. logoutSuccess is the method here that clears the login state and
     * calls onLogout.
     */
    public void logout(Activity activity) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        LogUtils.i("sdk登出");
        XmSubSdk.logout(activity);
    }

    public void loginSuccess(String response) {
        // An empty reply is routed to loginError, which also clears the in-progress flag.
        if (TextUtils.isEmpty(response)) {
            loginError("服务器数据有误：" + response);
            return;
        }
        String user_id = JsonUtils.getStringValue(response,"user_id");
        String sdk_flag = JsonUtils.getStringValue(response,"sdk_flag");
        String timestamp = JsonUtils.getStringValue(response,"timestamp");
        String sign = JsonUtils.getStringValue(response,"sign");
        String user_name = JsonUtils.getStringValue(response,"user_name");
        String pwd = JsonUtils.getStringValue(response,"password");
        // Each credential is saved only when the reply contains it. A reply without them keeps the
        // stored pair, and a quick-registration reply that carries them makes the next login go
        // through xmLogin.
        if (!TextUtils.isEmpty(user_name)){
            SpUtil.put("user_name",user_name);
        }
        if (!TextUtils.isEmpty(pwd)){
            SpUtil.put("password",pwd);
        }
        // Only user_id, sdk_flag, timestamp and sign reach the callback; the user name and
        // password stay in local storage.
        User user = new User();
        user.setSdk_flag(sdk_flag);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(user_id);
        LogUtils.i("登录成功");
        // The flags are updated before the callback runs, so the callback already sees hasLogin as
        // true and can start a new login.
        hasLogin = true;
        isLoggingIn = false;
        if (userCallback != null)
            userCallback.onLoginSuccess(user);
    }

    public void loginError(String error) {
        hasLogin = false;
        isLoggingIn = false;
        LogUtils.i("登录失败：" + error);
        if (userCallback != null)
            userCallback.onLoginFailed(error);
    }

    /**
     * Leaves isLoggingIn unchanged and only clears hasLogin before notifying the callback.
     */
    public void logoutSuccess() {
        LogUtils.i("成功退出登录");
        hasLogin = false;
        if (userCallback != null)
            userCallback.onLogout();
    }

    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }
}
