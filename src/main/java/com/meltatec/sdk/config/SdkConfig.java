package com.meltatec.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.helper.BeanConverter;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMUser;

import java.net.NetworkInterface;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's one state store. ConfigManager and SdkConfigManager are this store under other names, and
 * several values are read under more than one member name; each value is one field. The session (user,
 * player, debug mode, H5 pay, login UI type) lives for the run; consent, the device id, the device level
 * and its JSON and the request-time record dates outlive a restart.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    private OMUserBean userBean;
    private MGameUserInfoBean gameUserInfo;
    private boolean debugMode;
    private boolean h5PayEnabled;
    private List<OMPayItemBean> h5PayList;
    private MLoginUIType loginUIType;
    private String deviceToken;
    private boolean enabled;

    SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("meltatec_sdk_config", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return Utils.getApp();
    }

    // The user. A saved user is the logged-in user; logging out clears it.

    public OMUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(OMUserBean userBean) {
        this.userBean = userBean;
    }

    public OMUser getCurrentUser() {
        return BeanConverter.toOMUser(userBean);
    }

    public boolean isLogin() {
        return userBean != null;
    }

    public void setLogin(boolean login) {
        if (!login) {
            setUserBean(null);
        }
    }

    public OMUserBean getUser() {
        return getUserBean();
    }

    public OMUserBean getUserInfo() {
        return getUserBean();
    }

    public void saveUser(OMUserBean userBean) {
        setUserBean(userBean);
    }

    public void setUser(OMUserBean userBean) {
        setUserBean(userBean);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void setLoginRequired(boolean loginRequired) {
        setLogin(!loginRequired);
    }

    public void setLoggingIn(boolean loggingIn) {
        setLogin(loggingIn);
    }

    // The player (role) the game reported last.

    public MGameUserInfoBean getGameUserInfo() {
        return gameUserInfo;
    }

    public void setGameUserInfo(MGameUserInfoBean gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }

    public MGameUserInfoBean getPlayerInfo() {
        return getGameUserInfo();
    }

    public MGameUserInfoBean getRoleInfo() {
        return getGameUserInfo();
    }

    // What the server's user config turns on, and the login screen kind.

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isH5PayEnabled() {
        return h5PayEnabled;
    }

    public void setH5PayEnabled(boolean h5PayEnabled) {
        this.h5PayEnabled = h5PayEnabled;
    }

    public void setH5PayList(List<OMPayItemBean> h5PayList) {
        this.h5PayList = h5PayList;
    }

    public MLoginUIType getLoginUIType() {
        return loginUIType;
    }

    public void setLoginUIType(MLoginUIType loginUIType) {
        this.loginUIType = loginUIType;
    }

    // Switches and values of the app's config.

    /** On once the SDK is initialised (MeltatecGameSdk.init). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAntiAddictionEnabled() {
        return AppConfig.readBooleanConfig("sdkAntiAddiction", false);
    }

    /** Real-name verification belongs to the anti-addiction rules and follows their switch. */
    public boolean isRealNameEnabled() {
        return isAntiAddictionEnabled();
    }

    public String getAppId() {
        return AppConfig.readStringConfig("appId");
    }

    public String getChannel() {
        return GameConfig.getAppChannel();
    }

    public String getMainActivityClassName() {
        return AppConfig.readStringConfig("appHomeActivity");
    }

    // Kept across restarts.

    public boolean isAgreedPrivacyProtection() {
        return prefs().getBoolean("agreed_privacy_protection", false);
    }

    public void setAgreedPrivacyProtection(boolean agreed) {
        prefs().edit().putBoolean("agreed_privacy_protection", agreed).apply();
    }

    /** -1 until computed. */
    public int getDeviceLevel() {
        return prefs().getInt("device_level", -1);
    }

    public void setDeviceLevel(int deviceLevel) {
        prefs().edit().putInt("device_level", deviceLevel).apply();
    }

    public String getDeviceInfoJson() {
        return prefs().getString("device_info_json", "");
    }

    public void setDeviceInfoJson(String json) {
        prefs().edit().putString("device_info_json", json).apply();
    }

    public long getDeviceInfoUpdatedAt() {
        return prefs().getLong("device_info_updated_at", 0);
    }

    public void setDeviceInfoUpdatedAt(long updatedAt) {
        prefs().edit().putLong("device_info_updated_at", updatedAt).apply();
    }

    public long getFirstRecordTime() {
        return prefs().getLong("first_record_time", 0);
    }

    public void setFirstRecordTime(long time) {
        prefs().edit().putLong("first_record_time", time).apply();
    }

    public long getLastRecordTime() {
        return prefs().getLong("last_record_time", 0);
    }

    public void setLastRecordTime(long time) {
        prefs().edit().putLong("last_record_time", time).apply();
    }

    // The device.

    /** Made once and kept. */
    public String getDeviceId() {
        String deviceId = prefs().getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public String getUniqueId() {
        return getDeviceId();
    }

    public String getDeviceMemory() {
        return ConvertUtils.byte2MemorySize(DeviceUtils.getTotalMemory());
    }

    public String getPhoneRam() {
        return getDeviceMemory();
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceCpuName() {
        return DeviceUtils.getCpuName();
    }

    /** The Wi-Fi interface's hardware address, "" when there is none. */
    public String getMacAddress() {
        StringBuilder mac = new StringBuilder();
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null) {
                for (byte b : address) {
                    mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
            }
        } catch (Exception ignored) {
        }
        return mac.toString();
    }

    /** The first install time of the app, in ms. */
    public long getInstallDate() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The push token, once the token upload has one. */
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
