// Stand-in for the support library's ActivityCompat (android.support is not served as a jar).
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission is not rejected here; the support library throws
        // IllegalArgumentException.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
