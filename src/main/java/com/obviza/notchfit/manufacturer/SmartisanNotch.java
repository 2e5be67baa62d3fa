/*
 * Sets the notch through the shared reflection helper and the dp conversion.
 */
package com.obviza.notchfit.manufacturer;

import android.app.Activity;

import com.obviza.notchfit.args.NotchProperty;

/**
 * Smartisan before Android 9: DisplayUtilsSmt.isFeatureSupport(0x1) tells a notch, which is 82 x 56 dp.
 */
public class SmartisanNotch extends GooglePNotch {

    @Override
    protected void readMakerNotch(Activity activity, NotchProperty property) {
        if (isFeatureSupport(activity, "smartisanos.api.DisplayUtilsSmt", 0x1)) {
            // At density 2.0 this gives 164 x 112 px.
            setNotchDp(activity, property, 82, 56);
        }
    }
}
