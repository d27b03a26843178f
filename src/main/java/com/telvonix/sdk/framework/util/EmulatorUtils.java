package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class EmulatorUtils {

    /**
     * True when the build fields name an emulator image or the phone operator is the emulator's
     * "Android".
     */
    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
