/*
 * Receives the finished notch details once detection has run.
 */
package com.obviza.notchfit.core;

import com.obviza.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
