/*
 * Exit outcomes; in LocalJobsTest, positive calls onSdkExit and negative calls onGameExit.
 */
package com.brireren.sdk.callback;

public interface ExitCallBack {
    void onSdkExit();

    void onGameExit();
}
