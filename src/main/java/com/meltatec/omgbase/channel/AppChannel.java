package com.meltatec.omgbase.channel;

/**
 * The channel the app is published in, as the game sets it; "" until set.
 */
public class AppChannel {
    private static volatile String channelId = "";

    public static void setChannelId(String channel) {
        channelId = channel == null ? "" : channel;
    }

    public static String getChannelName() {
        return channelId;
    }
}
