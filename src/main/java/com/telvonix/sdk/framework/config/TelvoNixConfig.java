/*
 * Loads SDK configuration once into a single static string map, which the rest of the SDK reads by
 * key. The sources are asset JSON files, SharedPreferences and the Walle channel reader.
 * loadConfig fills the map in a fixed order: main config, then channel id, then channel name. It
 * then hands three plugin entries to the statistics, push and plugin proxies. Reads made before
 * loadConfig return defaults, and saveSdkConfig overwrites entries in place.
 */
package com.telvonix.sdk.framework.config;

import android.content.Context;
import android.text.TextUtils;

import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.proxy.push.PushImpl;
import com.telvonix.sdk.framework.proxy.statistics.StatisticsImpl;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.FileUtil;
import com.telvonix.sdk.framework.util.MD5Util;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;
import com.telvonix.sdk.framework.walle.ChannelInfo;
import com.telvonix.sdk.framework.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelvoNixConfig {
    public static final String SDK_VERSION = "3.0.0";
    public static String KEY = "YOUR_SDK_KEY";

    /**
     * Role snapshots shared across the SDK; each starts as a fresh AceRoleParam and is mutated
     * elsewhere.
     */
    public static AceRoleParam onEnterRoleInfo = new AceRoleParam();
    public static AceRoleParam onCreateRoleInfo = new AceRoleParam();
    public static AceRoleParam onLevelUpRoleInfo = new AceRoleParam();

    /**
     * Backing store for readSdkConfig and saveSdkConfig, keyed by TelvoNixConfigContract values,
     * with every entry held as a String.
     */
    private static final Map<String, String> SDK_BUFFER_MAP = new HashMap<>();
    /**
     * Set only after every load step returns, so if loadSdkConfig throws, the next loadConfig call
     * starts over and re-puts the same entries.
     */
    private static boolean isInit = false;

    /**
     * Order matters: loadAceChannel keeps a channel name only if loadSdkConfig put one in the map
     * first. The plugin init calls read their names from that same map, and a missing key passes
     * an empty string.
     */
    public static void loadConfig(Context context) {
        if (!isInit) {
            loadSdkConfig(context);
            loadChannelConfig(context);
            loadAceChannel(context);
            StatisticsImpl.getInstance().init(TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_STATISTICS_PLUGIN_NAME));
            PushImpl.getInstance().init(TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_PUSH_PLUGIN_NAME));
            PluginProxyImpl.getInstance().init(readSdkConfig(TelvoNixConfigContract.SDK_PLUGIN_NAME));
            isInit = true;
        }
    }


    private static String getOpenDTag() {
        String s = "com.telvonix.sdk.framework.utils.StringUtil";
        String md5 = MD5Util.md5(s);
        return getOpenStr(md5);
    }


    private static String getOpenStr(String log) {
        int dPlugin = 0xDF;
        char[] chars = log.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ dPlugin);
        }
        return String.valueOf(chars);
    }

    /**
     * 读取配置文件
     *
     * @param context
     */
    private static void loadSdkConfig(Context context) {
        // The main config is mandatory: an empty result aborts with NullPointerException and bad
        // JSON with RuntimeException, both before isInit is set.
        String result = FileUtil.readAssetsFile(context, TelvoNixConfigContract.SDK_CONFIG_NAME);
        if (TextUtils.isEmpty(result)) {
            throw new NullPointerException("读取SDK配置文件失败");
        }
        try {
            JSONObject json = new JSONObject(result);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String tag = keys.next();
                SDK_BUFFER_MAP.put(tag, json.getString(tag));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("解析SDK配置文件失败：" + result);
        }
        // The game config is optional; only its appId is copied, under SDK_ACE_APP_ID. A parse
        // error is printed and ignored, and the loop stops at the first match.
        result = FileUtil.readAssetsFile(context, TelvoNixConfigContract.SDK_ACE_CONFIG_NAME);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {    //只比较匹配的名字
                    String tag = keys.next();
                    if (tag.equals("appId")) {
                        SDK_BUFFER_MAP.put(TelvoNixConfigContract.SDK_ACE_APP_ID, json.getString(tag));
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 补充channel id
     *
     * @param context
     */
    private static void loadChannelConfig(Context context) {
        // A stored id other than test wins. Otherwise a non-empty Walle ad_code is used and
        // persisted, so later launches skip the Walle read. Example: stored test with ad_code a1
        // gives a1. Stored empty with no channel info gives test, which goes only into the map and
        // is not persisted.
        String channelId = SharedPreferencesUtil.getString(context, TelvoNixConfigContract.SDK_CHANNEL_ID_NAME);
        if (TextUtils.isEmpty(channelId) || channelId.equals("test")) {
            ChannelInfo info = WalleChannelReader.getChannelInfo(context);
            if (info != null) {
                String adCode = WalleChannelReader.get(context, "ad_code");
                AceLogUtil.v("通过walle获取ad_code=" + adCode);
                if (adCode != null && adCode.length() > 0) {
                    channelId = adCode;
                    SharedPreferencesUtil.putValue(context, TelvoNixConfigContract.SDK_CHANNEL_ID_NAME, channelId);
                }
            }
        }
        if (TextUtils.isEmpty(channelId)) {
            AceLogUtil.v("loadChannelConfig 无法获取ad_code");
            channelId = "test";
        }
        saveSdkConfig(TelvoNixConfigContract.SDK_CHANNEL_ID_NAME, channelId);
    }


    /**
     * Keeps a channel name the main config already set; otherwise it stores the part of appChannel
     * before the first underscore. Example: appChannel x_12 stores x. A missing appChannel becomes
     * default_0 and stores default. Any exception, such as a parse error, also stores default.
     */
    public static void loadAceChannel(Context context) {
        String channelId = readSdkConfig(TelvoNixConfigContract.SDK_ACE_CHANNEL_NAME);
        if (TextUtils.isEmpty(channelId)) {
            try {
                String s = FileUtil.readAssetsFile(context, TelvoNixConfigContract.SDK_ACE_CONFIG_NAME);
                JSONObject jsonObject = new JSONObject(s);
                String aceChnnelId = jsonObject.optString("appChannel");
                if (TextUtils.isEmpty(aceChnnelId)) {
                    aceChnnelId = "default_0";
                }
                String[] split = aceChnnelId.split("_");
                channelId = split[0];
                saveSdkConfig(TelvoNixConfigContract.SDK_ACE_CHANNEL_NAME, channelId);
            } catch (Exception e) {
                e.printStackTrace();
                saveSdkConfig(TelvoNixConfigContract.SDK_ACE_CHANNEL_NAME, "default");
            }
        }
    }

    /**
     * 写入配置
     *
     * @param tag   名字
     * @param value 值
     */
    public static void saveSdkConfig(String tag, String value) {
        // Rejecting nulls keeps the map null-free, so readSdkConfig can treat a null lookup as an
        // absent key.
        if (tag == null || value == null) {
            throw new NullPointerException();
        }
        SDK_BUFFER_MAP.put(tag, value);
    }

    /**
     * Absent keys read as the empty string.
     */
    public static String readSdkConfig(String tag) {
        return readSdkConfig(tag, "");
    }

    /**
     * 读取配置
     *
     * @param tag      值取哪个key里的值
     * @param defValue 找不到值时的默认值
     * @return 配置的值
     */
    public static String readSdkConfig(String tag, String defValue) {
        String result = SDK_BUFFER_MAP.get(tag);
        return result != null ? result : defValue;
    }

    public static boolean isDebug() {
        // True only if HD_DEBUG is the string true in any letter case; an absent key or any other
        // value gives false.
        return Boolean.parseBoolean(TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_DEBUG_NAME));
    }
}
