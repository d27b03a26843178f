/*
 * Returns the running Application by calling the platform's ActivityThread.currentApplication
 * through reflection; a null answer or any reflection failure ends in an IllegalStateException, so
 * nothing here returns null.
 */
package com.meltatec.omgbase.utils;

import android.app.Application;

/**
 * The running Application, found without any init call.
 */
public final class Utils {

    public static Application getApp() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("no running Application");
    }
}
