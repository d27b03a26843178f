/*
 * Input checks for phone numbers, emails and password length, plus a regex replace. A null input
 * fails each check and gives "" from the replace.
 */
package com.meltatec.omgbase.utils;

import java.util.regex.Pattern;

public final class RegexUtils {
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }

    /**
     * A password has 6 to 20 characters.
     */
    public static boolean checkPasswdLength(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static String getReplaceAll(String input, String regex, String replacement) {
        // The regex is compiled on each call, and an invalid pattern throws
        // PatternSyntaxException.
        return input == null ? "" : Pattern.compile(regex).matcher(input).replaceAll(replacement);
    }
}
