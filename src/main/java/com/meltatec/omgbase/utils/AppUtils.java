/*
 * Reads facts about the running app through the Application held by Utils: its label, its version
 * name, the SDK version from AppConfig, and whether the current process is the main one.
 */
package com.meltatec.omgbase.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.meltatec.omgbase.config.AppConfig;

public final class AppUtils {

    public static String getAppName() {
        Application app = Utils.getApp();
        // loadLabel resolves the label resource and falls back to the package name when the app
        // has none.
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives "" rather than null when the package lookup fails.
            return "";
        }
    }

    /**
     * The SDK's version, from the app config.
     */
    public static String getSdkVersionName() {
        // Gives "" when neither the saved values nor the asset have the key.
        return AppConfig.readStringConfig("sdkVersion");
    }

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // The list is fetched twice, once for the null check and once for the loop; the checks
        // cover a system that returns no manager or no list.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // Only this process's entry decides; e.g. a process named after the package
                    // plus ":push" gives false.
                    return application.getPackageName().equals(info.processName);
                }
            }
        }
        // When this process does not appear in the list, it is taken as the main one.
        return true;
    }
}
