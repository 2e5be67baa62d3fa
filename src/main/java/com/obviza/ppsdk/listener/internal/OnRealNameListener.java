/*
 * Callback with one argument-free method, invoked on real-name success.
 */
package com.obviza.ppsdk.listener.internal;

public interface OnRealNameListener {
    void onRealNameSuccess();
}
