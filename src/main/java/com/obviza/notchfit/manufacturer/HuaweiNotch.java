/*
 * Reads the notch through reflection, so the class loads and runs on any ROM.
 */
package com.obviza.notchfit.manufacturer;

import android.app.Activity;

import com.obviza.notchfit.args.NotchProperty;

/**
 * Huawei before Android 9: HwNotchSizeUtil tells whether there is a notch and its size {width, height}.
 */
public class HuaweiNotch extends GooglePNotch {

    @Override
    protected void readMakerNotch(Activity activity, NotchProperty property) {
        try {
            Class<?> util = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if ((Boolean) util.getMethod("hasNotchInScreen").invoke(null)) {
                // Element 0 is taken as width and element 1 as height. An array shorter than two,
                // like a missing class, ends in the catch with the property left unchanged.
                int[] size = (int[]) util.getMethod("getNotchSize").invoke(null);
                property.setNotchEnable(true);
                property.setNotchWidth(size[0]);
                property.setNotchHeight(size[1]);
            }
        } catch (Exception e) {
            // not a Huawei ROM that has it: no notch known
        }
    }
}
