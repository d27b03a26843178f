package com.meltatec.omgbase.utils;

import android.content.res.Resources;

import java.util.Locale;

public final class ConvertUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * In the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String byte2FitMemorySize(long byteSize, int precision) {
        double size = byteSize;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + precision + "f" + UNITS[unit], size);
    }

    /**
     * A memory size rounded up to whole GB, e.g. "4GB" for 3.6 GB: the form of the memory keys of
     * the device-level table.
     */
    public static String byte2MemorySize(long byteSize) {
        return (long) Math.ceil(byteSize / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
