/*
 * Contract each detector fulfils; results arrive through the callback, not a return value.
 */
package com.obviza.notchfit.core;

import android.app.Activity;

/**
 * One maker's way of telling the notch of the screen.
 */
public interface INotch {
    void obtainNotch(Activity activity, OnNotchCallBack callBack);
}
