/*
 * One shared instance does the check and keeps no state between calls. Each call reads Build
 * fields, the sensor service and the package features afresh. The callback is used only when the
 * verdict is true.
 */
package com.adobe.air;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells from what the system reports whether the device looks like an emulator. Each sign counts
 * one; three or more make an emulator.
 */
public class EmulatorCheckUtil {
    /**
     * Each name is matched as a substring of the lowercased hardware name.
     */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm", "android_x86"};
    private static final int SUSPECT_LIMIT = 3;

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * Returns true for an emulator and then passes the signs found, joined by "|", to the callback.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        List<String> signs = new ArrayList<>();
        // A null or empty radio version counts as having no baseband.
        if (TextUtils.isEmpty(Build.getRadioVersion())) {
            signs.add("baseband=none");
        }
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.ROOT);
        // The break keeps this to one sign, even when several names match.
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                signs.add("hardware=" + Build.HARDWARE);
                break;
            }
        }
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase(Locale.ROOT);
        // A fingerprint that starts with "generic", or holds "vbox" or "test-keys", counts once.
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys")) {
            signs.add("fingerprint=" + Build.FINGERPRINT);
        }
        if (notHasLightSensor(context)) {
            signs.add("lightsensor=none");
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            signs.add("flash=none");
        }
        // For example, with no baseband, no light sensor and no flash there are three signs. The
        // device is then an emulator, and the callback gets
        // "baseband=none|lightsensor=none|flash=none". Two signs give false with no callback.
        boolean emulator = signs.size() >= SUSPECT_LIMIT;
        if (emulator && callback != null) {
            callback.findEmulator(TextUtils.join("|", signs));
        }
        return emulator;
    }

    public static boolean notHasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor.
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }
}
