/*
 * String helpers that resolve resources through the Application held by Utils.
 */
package com.meltatec.omgbase.utils;

public final class StringUtils {

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return Utils.getApp().getString(resId, formatArgs);
    }

    public static boolean isEmpty(CharSequence s) {
        // Whitespace counts as content, so " " is not empty.
        return s == null || s.length() == 0;
    }
}
