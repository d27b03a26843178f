package com.telvonix.sdk.framework.config;

/**
 * Asset file names and the keys used in the TelvoNixConfig map. The string values must match the
 * keys in the asset JSON files, and SDK_CHANNEL_ID_NAME is also the SharedPreferences key.
 * Changing a value breaks lookups of entries already stored under it, while constant names can be
 * renamed freely. SDK_ACE_APP_ID is filled from appId in the game config. SDK_ACE_CHANNEL_NAME is
 * filled by loadAceChannel unless the main config already sets it.
 */
public class TelvoNixConfigContract {
    //SDK配置名
    public static final String SDK_CONFIG_NAME = "telvonix_Config.json";
    //SDK游戏配置名
    public static final String SDK_ACE_CONFIG_NAME = "ace_game_config.json";
    //渠道信息配置名
    public static final String SDK_CHANNEL_ID_NAME = "HD_CHANNEL_ID";
    //Sdk版本号
    public static final String SDK_ACE_SDK_VERSION = "ACE_SDK_VERSION";

    public static final String SDK_ACE_APP_ID = "ACE_APP_ID";

    public static final String SDK_ACE_TIME_ZONE = "ACE_TIME_ZONE";

    public static final String SDK_ACE_CHANNEL_NAME = "SDK_ACE_CHANNEL_NAME";

    public static final String SDK_ACE_ANDROID_ID = "ACE_ANDROID_ID";

    //游戏版本号
    public static final String SDK_ACE_GMAE_VERSION = "ACE_GMAE_VERSION";

    //是否需要显示用户协议登
    public static final String SHOW_AGREEMENT_NAME = "show_privacy";

    //OAID
    public static final String SDK_OAID = "HD_SDK_OAID";

    public static final String SDK_ACE_TRACK_ID = "ACE_TRACK_ID";

    //微信appId配置名
    public static final String SDK_WX_ID_NAME = "WX_APP_ID";
    //插件配置名称
    public static final String SDK_PLUGIN_NAME = "SDK_PLUGIN";
    //PUSH应用配置名称
    public static final String SDK_PUSH_PLUGIN_NAME = "SDK_PUSH_PLUGIN";
    //统计应用配置名称
    public static final String SDK_STATISTICS_PLUGIN_NAME = "SDK_STATISTICS_PLUGIN";
    //合作方ID配置名
    public static final String SDK_PARTNER_ID_NAME = "HD_PARTNER_ID";
    //游戏ID配置名
    public static final String SDK_GAME_ID_NAME = "HD_GAME_ID";
    //游戏名配置名
    public static final String SDK_GAME_NAME = "HD_GAME_NAME";
    //游戏包配置名
    public static final String SDK_GAME_PKG_NAME = "HD_GAME_PKG";
    //游戏包名配置名
    public static final String SDK_GAME_PACKAGE_NAME = "HD_GAME_PACKAGE";
    //在线客服配置名
    public static final String SERVICE_KF_NAME = "service_kf";
    //公众号配置名
    public static final String SERVICE_GZH_NAME = "service_gzh";
    //QQ群配置名
    public static final String SERVICE_QQ_NAME = "service_qq";
    //联系电话配置名
    public static final String SERVICE_PHONE_NAME = "service_phone";
    //工作时间配置名
    public static final String SERVICE_TIME_NAME = "service_time";
    //屏幕方向
    public static final String SDK_ORIENTATION_NAME = "HD_ORIENTATION";
    //百度广告ID配置名
    public static final String SDK_BAIDU_ID_NAME = "HD_BAIDU_ID";
    //百度广告密钥配置名
    public static final String SDK_BAIDU_SECRET_KEY = "HD_BAIDU_KEY";
    //头条广告ID
    public static final String SDK_TOUTIAO_ID_NAME = "HD_TOUTIAO_ID";
    //头条广告名称
    public static final String SDK_TOUTIAO_NAME_NAME = "HD_TOUTIAO_NAME";
    //广点通ID
    public static final String SDK_GDT_ID_NAME = "HD_GDT_ID";
    //广点通密钥
    public static final String SDK_GDT_KEY_NAME = "HD_GDT_KEY";
    //UC游戏配置名
    public static final String SDK_UC_ID_NAME = "HD_UCHC_ID";
    //UC渠道配置名
    public static final String SDK_UC_CHANNEL_NAME = "HD_UC_CHANNEL";
    //UC名称配置名
    public static final String SDK_UCHC_NAME = "HD_UCHC_NAME";
    //快手ID
    public static final String SDK_KUAI_ID_NAME = "HD_KUAI_ID";
    //快手名称
    public static final String SDK_KUAI_NAME_NAME = "HD_KUAI_NAME";
    //登录类型配置名
    public static final String SDK_LOGIN_TYPE = "HD_LOGIN_TYPE";
    //广点通回调次数
    public static final String SDK_GDT_UP_TIMES_NAME = "up_gdt_times";
    // 实名认证信息
    public static final String SDK_NUMBER_AUTH_INFO = "HD_NUMBER_AUTH_INFO";
    //是否为调试版本
    public static final String SDK_DEBUG_NAME = "HD_DEBUG";
    //正式H5URL
    public static final String H5_URL = "H5_URL";
    //测试H5URL
    public static final String H5_TEST_URL = "H5_TEST_URL";
    public static final String SDK_ACE_ANDROID_IMEI = "ACE_ANDROID_IMEI";
}
