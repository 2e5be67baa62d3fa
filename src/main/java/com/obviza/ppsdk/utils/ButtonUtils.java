/*
 * Keeps the last accepted tap's time and view id in static fields shared by every caller. Each new
 * tap is compared against them on the elapsed-realtime clock, which wall-clock changes do not
 * affect.
 */
package com.obviza.ppsdk.utils;

import android.os.SystemClock;

/**
 * Drops a second tap on the same view within a second of the last accepted tap.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = 0;

    public static boolean isFastDoubleClick(int buttonId) {
        long time = SystemClock.elapsedRealtime();
        // Example: id 5 accepted at 1000 ms and id 5 again at 1800 is dropped; the stored time
        // stays 1000, so a tap at 2100 is accepted. A different id is always accepted.
        if (buttonId == lastButtonId && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
