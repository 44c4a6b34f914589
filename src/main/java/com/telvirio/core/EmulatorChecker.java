/*
 * Guesses whether the app runs on an emulator by matching Build fields against known emulator
 * values. A single match is enough to return true.
 */
package com.telvirio.core;

import android.os.Build;

/**
 * 根据设备的 Build 信息判断是否为模拟器
 */
public class EmulatorChecker {
    private static final EmulatorChecker instance = new EmulatorChecker();

    public static EmulatorChecker getInstance() {
        return instance;
    }

    /**
     * The tests are OR-ed and case-sensitive. The brand test counts only when the device also
     * starts with "generic", while the fingerprint or product test counts alone.
     */
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
