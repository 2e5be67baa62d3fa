package com.obviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.adobe.air.EmulatorModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import host.NoExit;

/** Variant B's start: the Application, the launcher activity, init and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class StartTest {
    /**
     * Runs before and after every test, so no test starts with SDK state left over from another.
     */
    @Rule
    public VariantB b = new VariantB();

    @Test
    public void appStartsTheAnalyticsAndTheEmulatorCheck() {
        // These lines are logged while the application starts, before the test body runs; logged
        // needs the whole message to match.
        assertTrue(logged("UMeng", "initUMeng:umeng-app-b"));
        assertTrue(logged("Tracking", "init reyun-app-b official"));
        // Robolectric's device has no baseband, light sensor or camera flash: it counts as an emulator
        assertTrue(EmulatorModel.isIsemu());
        assertTrue(EmulatorModel.getInfo().contains("lightsensor=none"));
    }

    @Test
    public void launcherAsksForItsPermissionsAndStartsTrackingEvenWhenDenied() throws Exception {
        // The launcher asks for both permissions in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(b.host.activity).getLastRequestedPermission().requestedPermissions));
        // AppLog is held back until the permission request is answered.
        assertFalse(logged("AppLog", "init 1001 official"));
        // A denial still lets the game go on: the toast only advises opening the settings, and
        // AppLog starts anyway.
        b.host.answerPermissions(false);
        assertEquals("您未允许游戏运行的必要权限，建议前往设置手动开启", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("AppLog", "init 1001 official"));
    }

    @Test
    public void initTakesTheConfigFromTheServerAndSendsPayInitOnce() throws Exception {
        b.init();
        // requests gives each recorded call with that ac as a map of its parameters.
        Map<String, String> sent = b.server.requests("getloginkey").get(0);
        assertEquals("1001", sent.get("appid"));
        // The first status event the host collected is the init answer with code 1.
        assertEquals("PayInit {\"msg\":\"初始化成功!\",\"code\":\"1\"}", b.host.events.get(0));
        // a second init only repeats the event
        b.init();
        // The repeated event is identical, yet the server saw only one getloginkey request, so the
        // second init reuses what the first one fetched.
        assertEquals(b.host.events.get(0), b.host.events.get(1));
        assertEquals(1, b.server.requests("getloginkey").size());
    }

    @Test
    public void exitDialogStaysOrLeaves() throws Exception {
        b.init();
        b.host.call("sdkExitGame", "{}");
        // The exit call shows a confirmation dialog rather than ending at once.
        assertTrue(b.shown("您真的忍心离开我吗？"));
        b.host.tap("再玩一会");
        // Staying only closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        b.host.call("sdkExitGame", "{}");
        // The previous manager is put back in finally; otherwise every later System.exit in this
        // JVM would throw as well.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            b.host.tap("残忍离开");
            // Reached only if tapping did not call System.exit.
            fail("the game did not end");
        } catch (SecurityException e) {
            // NoExit puts the status in the message, so this proves an exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The leave path finishes the activity too.
        assertTrue(b.host.activity.isFinishing());
    }

    /**
     * True when any log entry under the tag has exactly this message; false when nothing was
     * logged under the tag.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }
}
