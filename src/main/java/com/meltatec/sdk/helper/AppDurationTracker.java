/*
 * Measures elapsed milliseconds since start(). It passes any span under eight hours to
 * OMProvider's tracking service, if one exists.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;

public class AppDurationTracker {
    private static long startTime;

    public static void start(){
        startTime = System.currentTimeMillis();
    }

    public static void reportDuration(){
        // Zero means start() never ran, so nothing is reported.
        if (startTime == 0){
            return;
        }

        long end = System.currentTimeMillis();
        long duration = end - startTime;

        // The limit is 60*60*8*1000 = 28,800,000 ms, and longer spans are dropped.
        if (duration >= 60 * 60 * 8 * 1000){
            return;
        }

        if (OMProvider.getInstance().getTrackingioService() != null){
            OMProvider.getInstance().getTrackingioService().setAppDuration(duration);
        }
    }
}
