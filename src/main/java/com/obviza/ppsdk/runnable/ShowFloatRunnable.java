/*
 * Defers showing the float: set stores the activity and returns this same object, and run later
 * passes it to the core singleton's showFloat.
 */
package com.obviza.ppsdk.runnable;

import android.app.Activity;

import com.obviza.ppsdk.core.PPSDKCore;

public class ShowFloatRunnable implements Runnable {
    private Activity activity;

    @Override
    public void run() {
        PPSDKCore.getInstance().showFloat(activity);
    }

    public Runnable set(Activity activity) {
        this.activity = activity;
        return this;
    }

}
