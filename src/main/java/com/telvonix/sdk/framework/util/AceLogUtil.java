/*
 * Thin wrappers over android.util.Log; isDebug() is called on every call rather than cached here.
 */
package com.telvonix.sdk.framework.util;

import android.util.Log;

import com.telvonix.sdk.framework.config.TelvoNixConfig;

/**
 * Every method does nothing unless TelvoNixConfig.isDebug() is true. log() is the same as d(). The
 * overloads that take a tag use the caller's tag instead of ACE-SDK.
 */
public class AceLogUtil {

    /**
     * Default tag for the overloads without a tag argument.
     */
    private static final String LOG_TAG = "ACE-SDK";

    public static void v(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.v(LOG_TAG, msg);
        }
    }

    public static void d(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * AceDeviceUtils logs its whole init flow through this method.
     */
    public static void log(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.i(LOG_TAG, msg);
        }

    }

    public static void e(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * Passes the throwable to Log.e so its stack trace is printed with the message.
     */
    public static void e(String msg, Throwable throwable) {
        if (TelvoNixConfig.isDebug()) {
            Log.e(LOG_TAG, msg, throwable);
        }
    }

    public static void d(String tag, String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.e(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.i(tag, msg);
        }
    }
}
