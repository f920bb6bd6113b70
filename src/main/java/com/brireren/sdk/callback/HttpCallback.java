/*
 * Request listener: success and error must be implemented, while the start and end hooks do
 * nothing unless overridden.
 */
package com.brireren.sdk.callback;

public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public abstract void onHttpSuccess(String response);

    public abstract void onHttpError(String error);

    public void onHttpEnd() {
    }
}
