package com.telvonix.sdk.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named string values, kept in the order they were first set.
 */
public class DataTemplate {
    private final Map<String, String> mMap = new LinkedHashMap<>();

    public void setData(String key, String value) {
        mMap.put(key, value);
    }

    public Map<String, String> getMap() {
        return mMap;
    }
}
