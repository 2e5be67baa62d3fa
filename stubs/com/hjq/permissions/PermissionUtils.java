// Stand-in for the XXPermissions runtime-permission library (no registry serves it as a jar): context helpers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

final class PermissionUtils {

    /** The Activity a context is or wraps, or null. */
    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
