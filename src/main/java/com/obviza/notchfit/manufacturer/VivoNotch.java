/*
 * Sets the notch through the shared reflection helper and the dp conversion.
 */
package com.obviza.notchfit.manufacturer;

import android.app.Activity;

import com.obviza.notchfit.args.NotchProperty;

/**
 * vivo before Android 9: FtFeature.isFeatureSupport(0x20) tells a notch, which is 100 x 27 dp.
 */
public class VivoNotch extends GooglePNotch {

    @Override
    protected void readMakerNotch(Activity activity, NotchProperty property) {
        if (isFeatureSupport(activity, "android.util.FtFeature", 0x20)) {
            // At density 3.0 this gives 300 x 81 px.
            setNotchDp(activity, property, 100, 27);
        }
    }
}
