/*
 * Static readers of device facts: build fields, the default locale and time zone, total RAM
 * through ActivityManager, and the CPU name parsed from /proc/cpuinfo. Each call reads afresh and
 * nothing is cached.
 */
package com.meltatec.omgbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceUtils {

    public static String getModel() {
        // Trimmed, and "" in place of null.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    /**
     * The language tag of the device locale, e.g. "zh-CN".
     */
    public static String getLanguageId() {
        // toLanguageTag joins with a hyphen, whereas Locale.toString would give "zh_CN".
        return Locale.getDefault().toLanguageTag();
    }

    public static String getCountry() {
        // Only the region code, e.g. "CN"; "" when the locale has no region.
        return Locale.getDefault().getCountry();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed in; totalMem is read only after that call.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * The "Hardware" line of /proc/cpuinfo (the chip name), else Build.HARDWARE; never null.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins: "Hardware\t: ABC123" yields "ABC123" once the text
                // after the colon is trimmed.
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when the file cannot be read or has no Hardware line.
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }
}
