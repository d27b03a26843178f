package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Stand-in for Android_CN_OAID's DeviceID (a JitPack-only library). It reads the OAID that the
 * device's vendor service publishes in Settings.Global ("pps_oaid") and reports an error when the
 * device offers none. Called members only.
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new UnsupportedOperationException("OAID unsupported on this device"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
