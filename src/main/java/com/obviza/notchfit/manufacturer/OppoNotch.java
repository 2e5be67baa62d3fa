/*
 * Sets the notch from a system feature check, with sizes given in fixed pixels.
 */
package com.obviza.notchfit.manufacturer;

import android.app.Activity;

import com.obviza.notchfit.args.NotchProperty;

/**
 * OPPO before Android 9: a notched screen has the system feature com.oppo.feature.screen.heteromorphism; its
 * notch is 324 x 80 px.
 */
public class OppoNotch extends GooglePNotch {

    @Override
    protected void readMakerNotch(Activity activity, NotchProperty property) {
        if (activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            property.setNotchEnable(true);
            // Unlike the dp-based makers, these pixel values are not scaled by screen density.
            property.setNotchWidth(324);
            property.setNotchHeight(80);
        }
    }
}
