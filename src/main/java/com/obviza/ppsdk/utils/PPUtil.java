/*
 * Looks up resources by name at run time, and checks for or opens the WeChat and QQ clients. The
 * availability checks ask the package manager about a fixed package name. Both open helpers pass
 * the url to one private VIEW-intent launcher. A caller usually checks availability first and then
 * opens.
 */
package com.obviza.ppsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obviza.sdk.LogUtil;

/**
 * Resource lookup by name (the SDK ships no R class) and the WeChat / QQ client helpers.
 */
public class PPUtil {

    /**
     * The id of the resource name of the given type ("layout", "id", "drawable", "color") in the app's package;
     * 0 if there is none.
     */
    public static int findId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static void openWeixin(Context context, String url) {
        openUrl(context, url);
    }

    public static void openQQClient(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * Uses flags 0. A NameNotFoundException is the only path that returns false, so an unknown
     * package name reads as not installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be an application context rather than an activity, and
        // starting an activity from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the url, the failure is only logged, so the caller gets no sign
            // that nothing opened.
            LogUtil.e("PPUtil open failed: " + url);
        }
    }
}
