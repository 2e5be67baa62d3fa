/*
 * Reads and writes booleans and longs in one private preferences file, reached through the SDK's
 * shared context. Each call fetches the preferences again, so ContextUtil must hold a context
 * before first use. Writes go through apply, so they reach disk asynchronously but later reads see
 * them at once.
 */
package com.obviza.ppsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obviza.ppsdk.constant.Constant;

/**
 * The SDK's own settings, kept in the application's shared preferences file Constant.SP_PP_USERINFO.
 */
public class SPUtil {

    private static SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(Constant.SP_PP_USERINFO, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
