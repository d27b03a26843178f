/*
 * Builds the shared parameter maps, headers and JSON bodies that the SDK attaches to its HTTP
 * requests. Each builder first calls initDefaults, which fills this instance's device, app and
 * account fields from configuration and device utilities, and then merges those fields into the
 * caller's map. buildParams and encodeParams sort entries by key, keep only entries whose key and
 * value are non-empty, and sign them with md5 over the joined values plus the configured
 * sdkSecret. buildGameBody sorts and filters the same way but adds no signature. The header
 * methods add a configured token, a platform tag and, when one exists, the user token.
 */
package com.meltatec.sdk.data;

import android.text.TextUtils;

import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestParams {

    /**
     * These are cached request fields. initDefaults fills the empty ones, and once a field is set,
     * later calls on the same instance reuse it.
     */
    private String appId, gameId, langId, sdkVersion, appVersion, timeZone,
            phoneModel, phoneRam,
            deviceId, phoneResolution,
            systemVersion, channelName, packageName, userId, playerId, serverId;

    /**
     * Fills each still-empty field from its source, so a value set earlier on this instance is
     * never read again. The player, server and user ids work differently: they are overwritten on
     * every call while player info exists or the user is logged in, and otherwise keep whatever
     * they held before.
     */
    private void initDefaults() {
        if (TextUtils.isEmpty(langId)) {
            langId = String.valueOf(DeviceUtils.getLanguageId());
        }
        if (TextUtils.isEmpty(gameId)) {
            gameId = AppConfig.readStringConfig("gameId");
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AppConfig.readStringConfig("appId");
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = AppUtils.getSdkVersionName();
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtils.getAppVersionName();
        }
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = DeviceUtils.getTimeZone();
        }
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = DeviceUtils.getModel();
        }
        if (TextUtils.isEmpty(phoneRam)) {
            phoneRam = SdkConfig.getInstance().getPhoneRam();
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = DeviceUtils.getSystemVersionName();
        }
        if (TextUtils.isEmpty(phoneResolution)) {
            phoneResolution = ScreenUtils.getScreenInfo();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdkConfig.getInstance().getDeviceId();
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = AppChannel.getChannelName();
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = Utils.getApp().getPackageName();
        }
        if (SdkConfig.getInstance().getPlayerInfo() != null) {
            playerId = SdkConfig.getInstance().getPlayerInfo().getPlayerId();
            serverId = SdkConfig.getInstance().getPlayerInfo().getServerId();
        }
        if (SdkConfig.getInstance().isLogin()) {
            userId = SdkConfig.getInstance().getUserBean().getUser_id();
        }
    }

    public Map<String, String> getParams() {
        return buildParams(null);
    }

    /**
     * Writes the defaults into the caller's map, so the caller sees them afterwards, empty values
     * included. It returns a separate map that holds only entries with a non-empty key and value,
     * plus md5_sign. A null argument is replaced by a fresh map.
     */
    public Map<String, String> buildParams(Map<String, String> params) {
        initDefaults();
        HashMap<String, String> orignalMap = new HashMap<>();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("lang_id", langId);// 语言ID
        params.put("game_id", gameId);// 游戏ID
        params.put("app_id", appId);// 应用ID
        params.put("sdk_version", sdkVersion);// SDK版本号
        params.put("app_version", appVersion);// 游戏应用版本号
        params.put("time_zone", timeZone);// 时区
        params.put("os_type", "android");// 操作系统
        params.put("phone_model", phoneModel);// 手机型号
        params.put("phone_ram", phoneRam);// 内存
        params.put("device_id", deviceId);// 设备唯一标识
        params.put("phone_resolution", phoneResolution);// 分辨率
        params.put("phone_system_version", systemVersion);// 系统版本号
        params.put("channel_name", channelName);// 渠道名
        params.put("package_name", packageName);// 包名

        // ace_device_id is read again on every call rather than cached in a field.
        params.put("ace_device_id", AceDeviceUtils.getAceDeviceId());// Ace设备ID

        List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());
        // Entries are ordered by key with String.compareTo, so the signed value string does not
        // depend on HashMap iteration order. Keys must be non-null, or the comparison throws.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        // Values are joined in sorted-key order. For example, {b=2, a=1, c=""} gives "12": c is
        // skipped and is also left out of the returned map.
        String sb = "";
        for (Map.Entry<String, String> entry : infoIds) {
            // The trimmed key is the one that gets stored, while sorting used the untrimmed key.
            String key = entry.getKey().trim();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                orignalMap.put(key, value);
                sb += entry.getValue();
            }
        }
        // The signature is md5 of the trimmed value string followed by the configured sdkSecret.
        // Only whitespace at the very start or end of the whole joined string is removed before
        // hashing.
        orignalMap.put("md5_sign", md5(sb.trim() + AppConfig.readStringConfig("sdkSecret")));
        return orignalMap;
    }


    /**
     * Returns null when there is no user bean at all.
     */
    public String getUserToken() {
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        return userBean != null ? userBean.getUser_token() : null;
    }

    /**
     * Sets the same headers as addHeaders plus a fixed security_sign entry. When a map is given,
     * it writes into that map and returns it.
     */
    public Map<String, String> addSecurityHeaders(Map<String, String> headerParams) {
        headerParams = orNewMap(headerParams);
        headerParams.put("http-token", AppConfig.readStringConfig("sdkToken"));
        headerParams.put("platform", "android");
        headerParams.put("security_sign", "base64");

        String token = getUserToken();
        if (!TextUtils.isEmpty(token)) {
            headerParams.put("user-token", token);
        }
        return headerParams;
    }

    /**
     * Builds a signed JSON object from the caller's entries plus the default fields, then returns
     * what MBaseUtils.decodeBytes produces from its bytes. Any exception is printed and gives an
     * empty string.
     */
    public String encodeParams(Map<String, String> headerParams) {
        try {
            initDefaults();

            headerParams = orNewMap(headerParams);
            // Any signature left from an earlier call is removed first, so its value is not folded
            // into the new signature's value string.
            headerParams.remove("md5_sign");

            headerParams.put("lang_id", langId);// 语言ID
            headerParams.put("game_id", gameId);// 游戏ID
            headerParams.put("app_id", appId);// 应用ID
            headerParams.put("sdk_version", sdkVersion);// SDK版本号
            headerParams.put("app_version", appVersion);// 游戏应用版本号
            headerParams.put("time_zone", timeZone);// 时区
            headerParams.put("os_type", "android");// 操作系统
            headerParams.put("phone_model", phoneModel);// 手机型号
            headerParams.put("phone_ram", phoneRam);// 内存
            headerParams.put("device_id", deviceId);// 设备唯一标识
            headerParams.put("phone_resolution", phoneResolution);// 分辨率
            headerParams.put("phone_system_version", systemVersion);// 系统版本号
            headerParams.put("device_id", deviceId);
            // security_sign is added before sorting, so its value is part of the signed string.
            // Unlike buildParams, this method adds no channel_name, package_name or ace_device_id.
            headerParams.put("security_sign", "base64");

            List<Map.Entry<String, String>> infoIds = new ArrayList<>(headerParams.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });
            JSONObject jsonParams = new JSONObject();
            String sb = "";
            for (Map.Entry<String, String> entry : infoIds) {
                String key = entry.getKey().trim();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonParams.put(key, value);
                    sb += entry.getValue();
                }
            }

            // md5_sign is added after the value string is built, so it is not part of what it
            // signs.
            jsonParams.put("md5_sign", md5(sb.trim() + AppConfig.readStringConfig("sdkSecret")));
            String body = jsonParams.toString();
            body = MBaseUtils.decodeBytes(body.getBytes());
            return body;
        } catch (Exception e) { e.printStackTrace(); }
        return "";
    }


    /**
     * Returns the given map itself, not a copy, so every method that uses this changes the
     * caller's map.
     */
    public Map<String, String> orNewMap(Map<String, String> headerParams) {
        return headerParams != null ? headerParams : new HashMap<>();
    }

    /**
     * Builds an unsigned JSON body from the caller's entries plus the game, player, user and
     * server ids. Ids that are still null are dropped by the empty-value filter. Keys here are
     * camelCase, unlike the snake_case keys of the other builders.
     */
    public String buildGameBody(Map<String, String> params) {
        initDefaults();
        try {
            params = orNewMap(params);
            params.put("gameId", gameId);
            params.put("sdkPlayerId", playerId);
            params.put("sdkUserId", userId);
            params.put("serverId", serverId);

            List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });
            JSONObject jsonParams = new JSONObject();
            String sb = "";
            for (Map.Entry<String, String> entry : infoIds) {
                String key = entry.getKey().trim();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonParams.put(key, value);
                    sb += entry.getValue();
                }
            }
            String body = jsonParams.toString();
            // The plain JSON is logged before it is passed to MBaseUtils.decodeByteText.
            OMLog.log("body:" + body);
            body = MBaseUtils.decodeByteText(body.getBytes());
            return body;
        } catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    public Map<String, String> getHeaders() {
        return addHeaders(null);
    }

    /**
     * user-token is added only when the current user bean has a non-empty token, so requests
     * without a logged-in user carry only http-token and platform.
     */
    public Map<String, String> addHeaders(Map<String, String> headerParams) {
        headerParams = orNewMap(headerParams);
        headerParams.put("http-token", AppConfig.readStringConfig("sdkToken"));
        headerParams.put("platform", "android");

        String token = getUserToken();
        if (!TextUtils.isEmpty(token)) {
            headerParams.put("user-token", token);
        }
        return headerParams;
    }

    /**
     * Returns the lower-case hex MD5 of the string's UTF-8 bytes, or an empty string if hashing
     * throws.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (Exception e) { e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Values below 0x10 get a leading zero so that each byte takes two hex digits. For
            // example, 0x0A becomes "0a" and -1 masked with 0xFF becomes "ff", which gives 32
            // characters in all.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
