/*
 * Installed around an exit tap, it turns System.exit(0) into a SecurityException whose message,
 * "exit 0", the test can assert.
 */
package host;

import java.security.Permission;

/** Refuses System.exit, so the test JVM lives on after an exit flow; allows everything else. */
public class NoExit extends SecurityManager {
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("exit " + status);
    }
}
