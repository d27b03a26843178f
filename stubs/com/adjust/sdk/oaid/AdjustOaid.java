package com.adjust.sdk.oaid;

import android.content.Context;

/**
 * Stand-in for Adjust's OAID plugin (com.adjust.sdk:adjust-android-oaid, served by no registry):
 * only the switch that AdjustServiceImpl calls. It records that the OAID is to be read; no OAID
 * provider is present here.
 */
public class AdjustOaid {
    static volatile boolean isOaidToBeRead = false;

    public static void readOaid(Context context) {
        isOaidToBeRead = true;
    }
}
