/*
 * Reads the device maker, turning a null Build.MANUFACTURER into an empty string.
 */
package com.obviza.notchfit.utils;

import android.os.Build;

public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
