/*
 * Static helpers return the object from PPApplication.getApplication(), typed as Context or
 * Application.
 */
package com.obviza.ppsdk.utils;

import android.app.Application;
import android.content.Context;

import com.obviza.ppsdk.PPApplication;

public class ContextUtil {

    /**
     * Private constructor blocks instantiation of this static holder.
     */
    private ContextUtil() {
    }

    public static Context getContext() {
        return PPApplication.getApplication();
    }

    public static Application getApplication() {
        return PPApplication.getApplication();
    }


}
