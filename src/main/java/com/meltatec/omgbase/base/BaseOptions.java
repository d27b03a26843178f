package com.meltatec.omgbase.base;

import com.meltatec.omgbase.config.AppConfig;

import java.util.Arrays;

/**
 * Base of a module's options read from the app config.
 */
public class BaseOptions {

    /**
     * Parts that are not numbers are left out, so the result can be shorter than the input.
     */
    public static long[] convertLongArray(String[] values) {
        long[] result = new long[values.length];
        int count = 0;
        for (String value : values) {
            try {
                result[count] = Long.parseLong(value.trim());
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        return Arrays.copyOf(result, count);
    }

    public boolean isAppDebug() {
        return AppConfig.readBooleanConfig("appDebug");
    }
}
