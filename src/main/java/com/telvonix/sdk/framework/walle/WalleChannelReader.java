/*
 * Entry point for callers: finds the installed APK through ApplicationInfo.sourceDir and hands it
 * to ChannelReader, so every call reopens and reparses the file.
 */
package com.telvonix.sdk.framework.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * 供调用者使用，获取渠道工具
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(final Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(final Context context, final String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // The default applies only when no payload could be read; if a payload exists but has no
        // channel key, this returns null, not defaultChannel.
        return channelInfo != null ? channelInfo.getChannel() : defaultChannel;
    }

    public static ChannelInfo getChannelInfo(final Context context) {
        String apk = getApkPath(context);
        return TextUtils.isEmpty(apk) ? null : ChannelReader.get(new File(apk));
    }

    public static String get(Context context, String key) {
        Map<String, String> channelInfoMap = getChannelInfoMap(context);
        return channelInfoMap == null ? null : channelInfoMap.get(key);
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        String apk = getApkPath(context);
        return TextUtils.isEmpty(apk) ? null : ChannelReader.getMap(new File(apk));
    }

    /**
     * Returns null when the application info is missing or reading it throws, and callers turn
     * that into a null result through TextUtils.isEmpty.
     */
    private static String getApkPath(Context context) {
        String path = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }
            path = info.sourceDir;
        } catch (Throwable e) {
            // ignored
        }
        return path;
    }
}
