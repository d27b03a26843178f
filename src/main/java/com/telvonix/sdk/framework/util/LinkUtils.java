package com.telvonix.sdk.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");

    /**
     * The first http(s) link in the text (HTML or plain), or "" when there is none.
     */
    public static String getLinkFromString(String text) {
        Matcher matcher = LINK.matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group() : "";
    }
}
