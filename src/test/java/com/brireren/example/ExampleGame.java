/*
 * Each step is started from the previous step's callback, so the run is one chain: init success
 * calls login, login success calls play, either pay outcome calls exit, and either exit button
 * calls logout, whose onLogout finishes the activity. An init or login failure finishes it early
 * instead.
 */
package com.brireren.example;

import android.app.Activity;
import android.os.Bundle;

import com.brireren.sdk.XmSubSdk;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.impl.RoleImpl;

// An example game: init, login, a role report, one payment, the exit dialog and logout, in that order,
// printing what each callback returns. ExampleGameRun hosts it.
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XmSubSdk.init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                // After a successful init the channel is set; in ServerJobsTest it reads xm, and
                // it is empty after a failed init.
                System.out.println("GAME init: success, channel " + InitImpl.getInstance().getChannel());
                login();
            }

            @Override
            public void onError(String error) {
                System.out.println("GAME init: failed, " + error);
                finish();
            }
        });
    }

    private void login() {
        // Set before login: without a callback, login shows a toast asking for one, as
        // ServerJobsTest checks.
        LoginImpl.getInstance().setUserCallback(new UserCallBack() {
            @Override
            public void onLoginSuccess(User user) {
                System.out.println("GAME login: user " + user.getUser_id() + ", sign " + user.getSign());
                play();
            }

            @Override
            public void onLoginFailed(String error) {
                System.out.println("GAME login: failed, " + error);
                finish();
            }

            // Reached through the logout that exit starts, so on the normal path this is what ends
            // the activity.
            @Override
            public void onLogout() {
                System.out.println("GAME logout: done");
                finish();
            }
        });
        LoginImpl.getInstance().login(this);
    }

    private void play() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("1");
        role.setRoleName("勇者");
        // The role is reported as CREATE before paying, and the same RoleInfo goes on the order
        // below.
        RoleImpl.getInstance().setRoleInfo(RoleImpl.CREATE, role);
        PayInfo info = new PayInfo();
        info.setAmount(600);
        info.setProductId("gem60");
        info.setProductName("60 钻石");
        info.setProductDesc("60 颗钻石");
        info.setExtraInfo("server1");
        info.setRoleInfo(role);
        // Both outcomes lead on to exit, so the chain ends the same way whether or not the payment
        // went through.
        PayImpl.getInstance().pay(this, info, new PayCallBack() {
            @Override
            public void onSuccess() {
                System.out.println("GAME pay: paid");
                exit();
            }

            @Override
            public void onError(String error) {
                System.out.println("GAME pay: not paid, " + error);
                exit();
            }
        });
    }

    private void exit() {
        ExitImpl.getInstance().exit(this, new ExitCallBack() {
            @Override
            public void onSdkExit() {
                System.out.println("GAME exit: the SDK handles it");
                // ExampleGame.this, because plain this here is the anonymous ExitCallBack, not the
                // activity.
                LoginImpl.getInstance().logout(ExampleGame.this);
            }

            @Override
            public void onGameExit() {
                System.out.println("GAME exit: the game handles it");
                LoginImpl.getInstance().logout(ExampleGame.this);
            }
        });
    }
}
