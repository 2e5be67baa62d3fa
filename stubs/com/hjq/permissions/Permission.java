// Stand-in for the XXPermissions runtime-permission library (no registry serves it as a jar): permission names.
package com.hjq.permissions;

public final class Permission {
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
