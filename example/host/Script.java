// Runs a script (system property "script") against variant A or B under Robolectric; started by host.Run.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import sdkserver.SdkServer;

/**
 * The runner builds a fresh Android environment for each test method.
 */
@RunWith(RobolectricTestRunner.class)
public class Script {

    @Test
    public void A() throws Exception {
        play("A");
    }

    @Test
    @Config(application = com.obviza.sdk.GameApp.class)
    public void B() throws Exception {
        play("B");
    }

    private void play(String variant) throws Exception {
        // The server starts before the host, so every settle waits on it. The finally block stops
        // it even when the script throws.
        SdkServer server = AirHost.startServer();
        try {
            new AirHost(variant, System.out).play(new File(System.getProperty("script")));
        } finally {
            server.stop();
        }
    }
}
