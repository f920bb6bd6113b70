/*
 * Shows a two-button exit dialog and passes the player's choice to an ExitCallBack, either as an
 * SDK-handled exit or as a game-handled exit. One shared instance keeps the callback from the
 * latest exit call, and sdkExit and gameExit read it from there.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.utils.LogUtils;

public class ExitImpl {

    /**
     * Set on each exit call and read by sdkExit and gameExit, so calling either of those before
     * exit has ever run finds it null.
     */
    private ExitCallBack exitCallBack;

    private ExitImpl(){}

    public static ExitImpl getInstance(){
        return Instance.mInstance;
    }

    /**
     * The callback is stored before the dialog is shown because the button handlers run later,
     * after this method has returned.
     */
    public void exit(Activity activity, ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
        LogUtils.i("退出游戏");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出游戏");
        builder.setMessage("谁处理退出逻辑？");
        builder.setPositiveButton("SDK处理退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sdkExit();
            }
        });
        builder.setNegativeButton("游戏处理退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gameExit();
            }
        });
        builder.create().show();
    }

    public void sdkExit() {
        LogUtils.i("SDK退出");
        exitCallBack.onSdkExit();
    }

    public void gameExit(){
        LogUtils.i("游戏退出");
        exitCallBack.onGameExit();
    }

    /**
     * Holder class whose static field is created the first time getInstance touches it, giving one
     * lazily built instance.
     */
    private static class Instance {
        private static ExitImpl mInstance = new ExitImpl();
    }
}
