/*
 * Supplies device and app identifiers for the SDK. Most getters first read TelvoNixConfig, compute
 * the value only when the stored one is empty, and write the result back so later calls skip the
 * work. getAndroidId adds a second SharedPreferences layer and a random fallback. getTrackId
 * builds on getAndroidId, so both rest on the same stored Android ID. Every lookup goes through
 * TelvoNix.getInstance().getApplication(), so that Application must exist before any getter runs.
 */
package com.telvonix.sdk.framework.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * Set after the first lookup attempt, so an empty stored IMEI does not trigger repeated device
     * queries within one process.
     */
    public static boolean hasLoadImei = false;

    /**
     * IMEI
     */
    public static String getImei() {

        String imei = TelvoNixConfig.readSdkConfig("ACE_ANDROID_IMEI");
        // Both conditions must hold, so after one attempt an empty result is returned as is until
        // the process restarts.
        if (TextUtils.isEmpty(imei) && hasLoadImei == false) {
            imei = "";
            try {

                imei = AceDeviceUtils.getImei(TelvoNix.getInstance().getApplication());

            } catch (Exception e) {
                imei = "";
            }
            // Null and the "unknow" marker become the empty string, and that is what gets cached.
            if (imei == null || imei.equals("unknow")) {
                imei = "";
            }
            hasLoadImei = true;
            TelvoNixConfig.saveSdkConfig("ACE_ANDROID_IMEI", imei);
        }
        return imei;

    }

    /**
     * AndroidId
     */
    public static String getAndroidId() {
        String androidId = TelvoNixConfig.readSdkConfig("ACE_ANDROID_ID");
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "ACE_ANDROID_ID");
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.Secure.getString(TelvoNix.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // A missing ID, or that one listed constant, is replaced by a random UUID,
                    // which is persisted below so it stays stable.
                    if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c")) {
                        androidId = UUID.randomUUID().toString();
                    }
                    SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ACE_ANDROID_ID", androidId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                androidId = UUID.randomUUID().toString();

                SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ACE_ANDROID_ID", androidId);
            }
            TelvoNixConfig.saveSdkConfig("ACE_ANDROID_ID", androidId);
        }
        return androidId;
    }

    /**
     * 游戏版本名称
     */
    public static String getVersionName() {
        String gameVersion = TelvoNixConfig.readSdkConfig("ACE_GMAE_VERSION");
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = "";
            try {
                PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);
                gameVersion = packInfo.versionName;
            } catch (Exception e) {
            }
            // This is saved even when it is empty after a failure; the empty check above then
            // treats it as missing and queries again on the next call.
            TelvoNixConfig.saveSdkConfig("ACE_GMAE_VERSION", gameVersion);
        }
        return gameVersion;
    }

    /**
     * 包名
     */
    public static String getPackageName() {
        return TelvoNix.getInstance().getApplication().getPackageName();
    }

    /**
     * sdk版本号
     */
    public static String getSdkVersion() {

        String sdkVersion = TelvoNixConfig.readSdkConfig("ACE_SDK_VERSION");
        if (TextUtils.isEmpty(sdkVersion)) {
            // Default used only when no SDK version has been stored.
            sdkVersion = "3.0.0";
        }
        return sdkVersion;
    }

    /**
     * 当前时间 年月日
     */
    public static String getDate() {
        // Formats the current time in the default time zone as a four-digit year, two-digit month
        // and two-digit day joined by dashes; the result is not cached.
        return new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
    }

    /**
     * 用户设备码
     */
    public static String getTrackId() {
        String trackId = TelvoNixConfig.readSdkConfig("ACE_TRACK_ID");
        if (TextUtils.isEmpty(trackId)) {
            // The timestamp makes the first hash vary per call, but because the result is saved,
            // later calls return that same hash.
            trackId = MD5Util.md5(getAndroidId() + String.valueOf(System.currentTimeMillis()));
            TelvoNixConfig.saveSdkConfig("ACE_TRACK_ID", trackId);
        }
        return trackId;
    }

    /**
     * 获取设备时区
     */
    public static String getTimeZone() {
        String timeZone = TelvoNixConfig.readSdkConfig("ACE_TIME_ZONE");
        if (TextUtils.isEmpty(timeZone)) {
            // Short, non-daylight display name of the default zone; unlike the other getters, this
            // value is not written back.
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        }
        return timeZone;
    }
}
