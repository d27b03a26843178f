/*
 * Reads and writes string and int values in one private preferences file. Writes use apply(), so
 * they are saved to disk in the background while a read right after already sees the new value.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;

/**
 * The SDK's own SharedPreferences file.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "telvonix_sdk";

    public static void putValue(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never stored reads as "".
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
