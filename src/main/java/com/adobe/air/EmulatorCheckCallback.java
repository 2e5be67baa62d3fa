/*
 * The check calls this with the "|"-joined signs when it judges a device an emulator.
 */
package com.adobe.air;

/**
 * Receives the details of a device that looks like an emulator.
 */
public interface EmulatorCheckCallback {
    void findEmulator(String info);
}
