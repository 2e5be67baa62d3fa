// Stand-in for the XXPermissions runtime-permission library (no registry serves it as a jar): the answer to a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user denied for good, only the system settings can grant now. */
    void onDenied(List<String> permissions, boolean never);
}
