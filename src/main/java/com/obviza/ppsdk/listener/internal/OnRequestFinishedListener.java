/*
 * Callback pair for a finished request; note that onError takes the description before the code.
 */
package com.obviza.ppsdk.listener.internal;

public interface OnRequestFinishedListener {
    void onSuccess(int code, Object result);

    void onError(String errorDesc, int code);
}
