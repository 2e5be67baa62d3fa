// Stand-in for the XXPermissions runtime-permission library (no registry serves it as a jar): Android version checks.
package com.hjq.permissions;

import android.os.Build;

final class AndroidVersion {

    static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
