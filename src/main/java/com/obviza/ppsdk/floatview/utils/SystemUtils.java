/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package com.obviza.ppsdk.floatview.utils;

import android.content.Context;

public class SystemUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
