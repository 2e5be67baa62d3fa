/*
 * Picks one notch handler for the device from its manufacturer string and caches it on a lazily
 * created singleton, so later calls reuse the first choice.
 */
package com.obviza.notchfit.core;

import android.text.TextUtils;

import com.obviza.notchfit.manufacturer.GooglePNotch;
import com.obviza.notchfit.manufacturer.HuaweiNotch;
import com.obviza.notchfit.manufacturer.OppoNotch;
import com.obviza.notchfit.manufacturer.SmartisanNotch;
import com.obviza.notchfit.manufacturer.VivoNotch;
import com.obviza.notchfit.manufacturer.XiaomiNotch;
import com.obviza.notchfit.utils.DeviceUtils;

public class NotchFactory {
    private static NotchFactory instance;

    private NotchFactory() {}

    /**
     * The instance is built on the first call and returned unchanged after that.
     */
    public static NotchFactory getInstance() {
        if(null == instance) {
            synchronized (NotchFactory.class) {
                instance = new NotchFactory();
            }
        }
        return instance;
    }

    INotch notch;
    /**
     * Returns the cached handler once one has been chosen, without reading the manufacturer again.
     */
    public INotch getNotch() {
        if(null != notch) {
            return notch;
        }
        // Lowercased before matching, so "HUAWEI" becomes "huawei" and selects HuaweiNotch; any
        // name not listed falls through to GooglePNotch.
        String manufacturer = DeviceUtils.getManufacturer().toLowerCase();
        if (TextUtils.equals(manufacturer, "huawei")) {
            notch = new HuaweiNotch();
        } else if (TextUtils.equals(manufacturer, "xiaomi")) {
            notch = new XiaomiNotch();
        } else if (TextUtils.equals(manufacturer, "oppo")) {
            notch = new OppoNotch();
        } else if (TextUtils.equals(manufacturer, "vivo")) {
            notch = new VivoNotch();
        } else if(TextUtils.equals(manufacturer, "smartisan")) {
            notch = new SmartisanNotch();
        } else {
            notch = new GooglePNotch();
        }
        return notch;
    }
}
