/*
 * Shows Android toasts behind a global on/off switch, through six overloads that differ by text
 * versus string resource id and by short, long or caller-given duration. Each overload first tries
 * to show the toast on the calling thread. If that throws, as Toast.makeText does on a thread
 * without a Looper, it posts the same call to the main looper, so the caller returns at once and
 * the toast appears when the main thread runs it. All shared state is the static isShow flag, read
 * at call time.
 */
package com.obviza.ppsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * show the toast  ToastUtil.showLong(context, message)
 */


public class ToastUtil {

    /**
     * When false, every show method returns without showing or posting anything. It is public and
     * static, so any caller can switch toasts off for the whole process.
     */
    public static boolean isShow = true;

    /**
     * The private constructor throws, so even a reflective call cannot create an instance.
     */
    private ToastUtil() {
        /*cannot be instantiated*/
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Here message is a string resource id, which Toast.makeText resolves against the context.
     */
    public static void showShort(Context context, int message) {
        if (isShow) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    public static void showLong(Context context, int message) {
        if (isShow) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * duration goes to Toast.makeText unchanged; Toast.LENGTH_SHORT and Toast.LENGTH_LONG are the
     * values that method takes.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
            try {
                Toast.makeText(context, message, duration).show();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, duration).show();
                    }
                });
            }
        }
    }

    public static void show(Context context, int message, int duration) {
        if (isShow) {
            try {
                Toast.makeText(context, message, duration).show();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, duration).show();
                    }
                });
            }
        }
    }


}
