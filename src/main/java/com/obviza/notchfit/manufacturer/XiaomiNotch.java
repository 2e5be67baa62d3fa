/*
 * Reads a system property through reflection and two framework dimensions by resource name to fill
 * the notch.
 */
package com.obviza.notchfit.manufacturer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;

import com.obviza.notchfit.args.NotchProperty;

/**
 * Xiaomi before Android 9: the system property ro.miui.notch is 1 on a notched screen, whose size the system
 * dimensions notch_width and notch_height give.
 */
public class XiaomiNotch extends GooglePNotch {

    @SuppressLint("DiscouragedApi")
    @Override
    protected void readMakerNotch(Activity activity, NotchProperty property) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden class reached by reflection. The default 0 comes back
            // when the property is absent, so only the exact value 1 marks a notch.
            int notch = (Integer) props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0);
            if (notch == 1) {
                Resources res = activity.getResources();
                property.setNotchEnable(true);
                property.setNotchWidth(dimen(res, "notch_width"));
                property.setNotchHeight(dimen(res, "notch_height"));
            }
        } catch (Exception e) {
            // property unreadable: no notch known
        }
    }

    @SuppressLint("DiscouragedApi")
    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing dimension gives size 0 while
        // the notch still counts as present.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
