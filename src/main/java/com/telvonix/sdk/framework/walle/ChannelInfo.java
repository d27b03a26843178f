package com.telvonix.sdk.framework.walle;

import java.util.Map;

/**
 * The channel of a walle-packed APK and the other entries of its payload.
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }
}
