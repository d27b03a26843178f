/*
 * Collects device identifiers and app version data, persisting some of them to a JSON config file
 * under the app cache directory through FileUtil. getImei falls back in turn through the device
 * IMEI, the Android ID, the stored "ace_guid" and finally a new random UUID, and caches its answer
 * in a static field. getOneDeviceId reads that field and hashes it with a MAC value and a
 * Build-derived pseudo ID. getAppACEDeviceId appends a timestamp to that result and stores it in
 * SharedPreferences.
 */
package com.telvonix.sdk.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.permission.AcePermission;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

public class DeviceUtil {

    private static final String platformKey = "acegamesdk";
    /**
     * Evaluated at class load, so TelvoNix must already hold the Application before this class is
     * first touched.
     */
    private static final String CACHE_PATH = TelvoNix.getInstance().getApplication().getCacheDir().getAbsolutePath();

    /**
     * Built from CACHE_PATH at class load, so every file-backed value here lives under the app's
     * cache directory.
     */
    private static String ROOT_PATH = CACHE_PATH + "/Android/data/" + platformKey + "/";
    private static String CONFIG_PATH = ROOT_PATH + "Config/";
    private static final String CONFIG_FILE = CONFIG_PATH + "acegamesdk_config.cfg";


    /**
     * Process-wide cache for getImei; once it is non-empty, later calls return it immediately.
     */
    private static String _imei;
    private static boolean isEmulator = false;

    /**
     * IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        if (TextUtils.isEmpty(_imei) == false) {
            return _imei;
        }
        // Reset to empty rather than null, so the checks and log lines below never see null from
        // this step.
        _imei = "";
        if (AcePermission.checkPermission(TelvoNix.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE)) {
            // The device IMEI is queried only below Android 10 (Q); on newer versions the Android
            // ID stands in for it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                _imei = AceDeviceUtils.getImei(TelvoNix.getInstance().getApplication());
                AceLogUtil.v("获取IMEI #1 =====" + _imei);
            }
            if (TextUtils.isEmpty(_imei)) {
                _imei = getAndroidId();
                AceLogUtil.v("获取IMEI #2 =====" + _imei);
            }
        }

        // "0" is treated like an empty value, so a zero ID falls through to the stored GUID.
        if (TextUtils.isEmpty(_imei) || _imei.equals("0")) {
            // readConfig returns null when the file is missing or unreadable, and the empty check
            // below catches that too.
            _imei = FileUtil.readConfig(CONFIG_FILE, "ace_guid", "");
            AceLogUtil.v("获取IMEI #3 =====" + _imei);
            if (TextUtils.isEmpty(_imei)) {
                _imei = UUID.randomUUID().toString();
                AceLogUtil.v("获取IMEI #4 =====" + _imei);
                FileUtil.saveConfig(CONFIG_FILE, "ace_guid", _imei);
            }
            AceLogUtil.v("返回IMEI  #2 =====" + _imei);
            return _imei;
        }
        AceLogUtil.v("返回IMEI #1 =====" + _imei);
        return _imei;
    }

    public static String getOneDeviceId() {
        String OneId = FileUtil.readConfig(CONFIG_FILE, "onekeyregisterid", "");
        if (TextUtils.isEmpty(OneId)) {
            String mac = getMac();
            String uniqueId = getUniquePsuedoID();
            // _imei is assigned only inside getImei, so if getImei has not run in this process the
            // key contains the text "null". getMac always contributes an empty string.
            String key = _imei + mac + uniqueId;
            OneId = MD5Util.md5(key);
            FileUtil.saveConfig(CONFIG_FILE, "onekeyregisterid", OneId);
        }
        return OneId;
    }

    private static String getUniquePsuedoID() {
        // Each Build field adds one digit, its length modulo 10. For example, a BRAND of length 12
        // adds 2, giving a fixed prefix followed by 13 digits.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = "serial";
        try {
            // SERIAL is read by reflection; any failure leaves the literal "serial" as the
            // fallback.
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception exception) {

        }

        // The two String hash codes become the high and low 64-bit halves of the UUID, so the same
        // Build values always yield the same UUID.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Draws nLen characters from 62 alphanumerics using SecureRandom; an nLen of zero or less
     * yields an empty string.
     */
    public static String getSessionId(int nLen) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < nLen; i++) {
            int num = random.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }

    /**
     * Mac地址
     */
    public static String getMac() {
        return "";
    }

    /**
     * AndroidId
     */
    public static String getAndroidId() {
        // Stays empty when there is no Application or the lookup throws.
        String androidId = "";
        try {
            Context context = TelvoNix.getInstance().getApplication();
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 应用版本号
     */
    public static String getVersionCode() {
        String gameVersion = "";
        try {
            PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);

            // The versionCode as a decimal string, so 42 becomes "42"; it stays empty when the
            // package lookup fails.
            gameVersion = String.valueOf(packInfo.versionCode);
        } catch (Exception e) {
        }
        return gameVersion;
    }

    /**
     * 游戏版本名称
     */
    public static String getVersionName() {
        String gameVersion = "";
        try {
            PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);
            gameVersion = packInfo.versionName;
        } catch (Exception e) {
        }
        return gameVersion;
    }

    /**
     * WiFIid
     */
    @SuppressLint("MissingPermission")
    public static String getWifiId() {
        return "NoFound";
    }

    public static String getAppACEDeviceId() {
        String deviceId = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "ace_device_id");
        if (TextUtils.isEmpty(deviceId)) {
            // The timestamp suffix is taken only on the first call; saving to SharedPreferences
            // keeps the value stable afterwards.
            deviceId = getOneDeviceId() + System.currentTimeMillis();
            SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ace_device_id", deviceId);
        }

        return deviceId;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 获取oaid
     */
    public static String getOaid() {
        // The first non-empty config value wins. Otherwise the SharedPreferences value, possibly
        // empty, is copied into the config.
        String oaid = TelvoNixConfig.readSdkConfig("HD_SDK_OAID");
        if (TextUtils.isEmpty(oaid)) {
            oaid = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "telvoNixOaid", "");
            TelvoNixConfig.saveSdkConfig("HD_SDK_OAID", oaid);
        }
        return oaid;
    }

    public static boolean isEmulator() {

        return EmulatorUtils.isEmulator(TelvoNix.getInstance().getApplication());
    }
}
