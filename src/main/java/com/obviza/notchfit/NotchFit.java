/*
 * Entry point for notch detection: it hands the activity and callback to the INotch that
 * NotchFactory supplies, then returns at once.
 */
package com.obviza.notchfit;

import android.app.Activity;

import com.obviza.notchfit.core.NotchFactory;
import com.obviza.notchfit.core.OnNotchCallBack;

/**
 * Finds out the notch (display cutout) of the activity's screen; the answer reaches the callback once the
 * window is laid out.
 */
public class NotchFit {

    public static void fit(Activity activity, OnNotchCallBack callBack) {
        NotchFactory.getInstance().getNotch().obtainNotch(activity, callBack);
    }
}
