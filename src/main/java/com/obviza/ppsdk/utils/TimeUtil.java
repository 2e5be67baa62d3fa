/*
 * Reads the current clock, either as whole seconds since the Unix epoch (as a number or as text)
 * or as an android.text.format.Time set in the zone named GMT+8 and formatted to a string.
 */
package com.obviza.ppsdk.utils;

import android.text.format.Time;
import com.obviza.sdk.LogUtil;

public class TimeUtil {

    /**
     * Integer division truncates milliseconds to seconds, so 1500 ms gives 1; if an exception is
     * caught it is logged and a fixed constant is returned instead.
     */
    public static long unixTime() {
        try {
            return System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TimeUtil unixTime, " + e.toString());
        }
        return 19970701;
    }

    /**
     * Yields the same seconds value as unixTime, but as decimal text, with an empty string as the
     * fallback.
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TimeUtil unixTime, " + e.toString());
        }
        return "";
    }

    public static String now() {
        // Each now method builds a fresh Time, sets it to the current instant and formats it with
        // the same argument.
        final Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("");
    }

    public static String nowYYDDMM() {
        final Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("");
    }

    public static String nowMinute() {
        final Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("");
    }

    public static String nowHour() {
        final Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("");
    }

    /**
     * Its steps match the other now methods, so changing the pattern here affects only this
     * method.
     */
    public static String nowDay() {
        final Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("");
    }
}
