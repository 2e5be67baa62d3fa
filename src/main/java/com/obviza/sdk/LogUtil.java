/*
 * Static logging helpers that write to Logcat only while isDebug is true, using the default
 * "DWSDK" tag or a given one. The logL variants split long text into pieces of at most 2000
 * characters.
 */
package com.obviza.sdk;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Public and mutable; setting it to false silences every method here except logL, which logs
     * regardless.
     */
    public static boolean isDebug = true;// 是否需要打印日志，可以在application的onCreate函数里面初始化
    private static final String TAG = "DWSDK";

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

    /**
     * Text of 2000 characters or fewer is logged in one call. Longer text is logged chunk by
     * chunk: each pass logs the first 2000 characters and removes that text with replace, and
     * whatever is left at 2000 or under is logged last.
     */
    public static void logL(String tag, String info) {
        if (info.length() < 2000 || info.length() == 2000) {
            Log.i(tag, info);
        } else {
            while (info.length() > 2000) {
                String logContent = info.substring(0, 2000);
                info = info.replace(logContent, "");
                Log.i(tag, logContent);
            }
            Log.i(tag, info);
        }
    }

    public static void logL(String info) {
        if (info.length() < 2000 || info.length() == 2000) {
            Log.i(TAG, info);
        } else {
            while (info.length() > 2000) {
                String logContent = info.substring(0, 2000);
                info = info.replace(logContent, "");
                Log.i(TAG, logContent);
            }
            Log.i(TAG, info);
        }
    }
}
