/*
 * Keeps one process-wide emulator verdict and its detail text in static fields; setters overwrite
 * them, and until something is set the getters give false and an empty string.
 */
package com.adobe.air;

/**
 * Result of the emulator check, kept for the login data report.
 */
public class EmulatorModel {
    private static boolean isemu = false;
    private static String info = "";

    public static boolean isIsemu() {
        return isemu;
    }

    public static void setIsemu(boolean isemu) {
        EmulatorModel.isemu = isemu;
    }

    public static String getInfo() {
        return info;
    }

    public static void setInfo(String info) {
        EmulatorModel.info = info;
    }
}
