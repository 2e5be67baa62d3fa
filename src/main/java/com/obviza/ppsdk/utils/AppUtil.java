/*
 * Reads the package name, the app label and the version name through the context and its
 * PackageManager; the label and version fall back to "" when absent.
 */
package com.obviza.ppsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package, name and version as the requests report them; never null.
 */
public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
