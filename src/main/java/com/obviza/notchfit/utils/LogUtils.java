/*
 * Holds a fixed tag and static e and i methods that take a message string.
 */
package com.obviza.notchfit.utils;

public class LogUtils {
    private static String TAG = "NotchFit";

    public static void e(String msg) {
    }

    public static void i(String msg) {
    }

}
