/*
 * Defers a payment: set stores the activity and order and returns this same object, and run later
 * passes both to the core singleton's pay.
 */
package com.obviza.ppsdk.runnable;

import android.app.Activity;

import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.model.PPGameOrderInfo;

public class PayRunnable implements Runnable {
    private Activity activity;
    private PPGameOrderInfo orderInfo;

    @Override
    public void run() {
        PPSDKCore.getInstance().pay(activity, orderInfo);
    }

    public Runnable set(Activity activity, PPGameOrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        return this;
    }
}
