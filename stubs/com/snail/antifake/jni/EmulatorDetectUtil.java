// Stand-in for the antifake emulator check (not published in a registry): it reads the device's
// own build properties for the signs that emulator images leave there.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    private static final String[] SIGNS = {"generic", "emulator", "goldfish", "ranchu", "vbox", "sdk_gphone",
            "google_sdk", "genymotion", "android sdk built for"};

    public static boolean isEmulator(Context context) {
        String properties = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.BRAND
                + "|" + Build.DEVICE + "|" + Build.PRODUCT + "|" + Build.HARDWARE).toLowerCase();
        for (String sign : SIGNS) {
            if (properties.contains(sign)) {
                return true;
            }
        }
        return false;
    }
}
