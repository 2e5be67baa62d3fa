// Stand-in for the XXPermissions runtime-permission library (no registry serves it as a jar): checks and asks for
// Android runtime permissions; a request the system has to answer goes through PermissionFragment.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(permissions, true);
            return;
        }
        PermissionFragment.request(activity, permissions, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (!PermissionDelegate.isGrantedDangerPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, where the user can switch permissions on. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions list is never read here: this always opens the app's details page, while
        // XXPermissions picks the settings page that suits the permissions asked for.
        activity.startActivity(PermissionDelegate.getApplicationDetailsIntent(activity));
    }
}
