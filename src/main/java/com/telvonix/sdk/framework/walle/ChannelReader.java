/*
 * Turns the channel payload stored in an APK into usable data: getRaw fetches the payload string
 * from PayloadReader, getMap parses it as a flat JSON object into a string map, and get splits
 * that map into the channel value and the remaining extras.
 */
package com.telvonix.sdk.framework.walle;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用者获取渠道信息
 */
public final class ChannelReader {
    public static final String CHANNEL_KEY = "channel";

    private ChannelReader() {
    }

    public static ChannelInfo get(File apk) {
        Map<String, String> map = getMap(apk);
        if (null == map) {
            return null;
        }
        String channel = map.get(CHANNEL_KEY);
        // Removing the key leaves only the extras; {"channel":"c1","k":"v"} gives channel "c1" and
        // extras {k=v}, and with no channel key the channel is null.
        map.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, map);
    }

    public static Map<String, String> getMap(File apk) {
        try {
            String extraInfo = getRaw(apk);
            if (extraInfo == null) {
                return null;
            }
            JSONObject json = new JSONObject(extraInfo);
            Iterator<?> it = json.keys();
            Map<String, String> map = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next().toString();
                // getString turns non-string JSON values into text, so numbers and booleans arrive
                // as strings.
                String value = json.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getRaw(File apk) {
        // 1903654775（0x71777777）为Walle中存储渠道信息的ID，请勿擅改
        return PayloadReader.getString(apk, 0x71777777);
    }

}
