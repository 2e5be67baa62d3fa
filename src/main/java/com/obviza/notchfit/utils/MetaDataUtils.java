/*
 * Reads one meta-data value by key from the manifest, either for the given activity's component or
 * for the context's own application. It returns null when the key, the meta-data bundle or the
 * package lookup is missing.
 */
package com.obviza.notchfit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {
    public static <T> T getActivityMetaData(Activity activity, String key){
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            if (activityInfo!=null&&activityInfo.metaData!=null){
                // The cast is unchecked, so a type mismatch shows up as ClassCastException where
                // the caller assigns the result, not here.
                return (T)activityInfo.metaData.get(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getApplicationMetaData(Context context, String key){
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo!=null&&applicationInfo.metaData!=null){
                return (T)applicationInfo.metaData.get(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


}
