package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA (miit_mdid) OAID SDK's MdidSdkHelper, which the app cannot ship here. It
 * reads the OAID that the device's vendor service publishes in Settings.Global ("pps_oaid"); a
 * device without one is reported as unsupported. Called members only.
 */
public class MdidSdkHelper {
    /** Returned when the device offers no OAID. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
        final boolean supported = !TextUtils.isEmpty(oaid);
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return supported ? oaid : "";
            }
        });
        return supported ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
