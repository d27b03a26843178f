package com.adjust.sdk.imei;

/**
 * Stand-in for Adjust's IMEI plugin (com.adjust.sdk:adjust-android-imei, served by no registry):
 * only the switch that AdjustServiceImpl calls. It records whether the IMEI may be read.
 */
public class AdjustImei {
    static volatile boolean isImeiToBeRead = false;

    public static void doNotReadImei() {
        isImeiToBeRead = false;
    }
}
