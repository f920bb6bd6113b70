/*
 * Login listener: a signed User, failure text, or logout.
 */
package com.brireren.sdk.callback;

import com.brireren.sdk.bean.User;

public interface UserCallBack {
    void onLoginSuccess(User user);

    void onLoginFailed(String error);

    void onLogout();
}
