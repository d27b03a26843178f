/*
 * Builds the SDK's endpoint URLs by appending a fixed path or method query to one of three hosts.
 * Each host field starts empty and is filled lazily by its getter from the SDK config on first
 * use, and the URL fields are computed from those getters during class initialization. So the URLs
 * are fixed strings once the class loads: reassigning a host field later changes what the getters
 * return but not any URL field already built. Every URL is plain concatenation, so each host is
 * expected to end with a slash.
 */
package com.telvonix.sdk.framework.net;

import android.text.TextUtils;

import com.telvonix.sdk.framework.config.TelvoNixConfig;

public class HttpContract {

    /**
     * Empty means not loaded yet. These host fields sit above the URL fields because static
     * initializers run in textual order: the empty value is set first, and the getter calls in the
     * URL initializers then fill it. Declared below, the empty initializer would run afterwards
     * and wipe the loaded host.
     */
    public static String SDK_BASE_HOST = "";
    public static String SDK_EVENT_HOST = "";
    public static String SDK_BI_EVENT_HOST = "";

    public static String SDK_INIT_URL = getSdkBaseHost() + "?method=user.init";
    /**
     * Built on the event host, so it can reach a different server than SDK_LOG_URL even though
     * both send the same method.
     */
    public static String SDK_EVENT_URL = getEventHost() + "?method=user.log";
    public static String SDK_LOG_URL = getSdkBaseHost() + "?method=user.log";
    /**
     * Path-style endpoints append a relative path instead of a method query; without a trailing
     * slash on the host, the path would run into the host name.
     */
    public static String SDK_PARTNER_LOGIN_URL = getSdkBaseHost() + "partner/auth";
    public static String SDK_RAND_USER = getSdkBaseHost() + "?method=user.getRandUser";
    public static String SDK_GET_PARTNER_PAY_STATUS_URL = getSdkBaseHost() + "game/?ct=Games&ac=getPartnerPayStatus";
    public static String SDK_ORDER_ID_URL = getSdkBaseHost() + "?method=pay.order";
    public static String SDK_PAY_URL = getSdkBaseHost() + "?method=pay.pay";
    public static String SDK_PAY_CHECK_URL = getSdkBaseHost() + "?method=pay.check";
    public static String SDK_PARTNER_ORDER_URL = getSdkBaseHost() + "partner/order";
    public static String SDK_PARTNER_PAY_URL = getSdkBaseHost() + "partner/pay";
    public static String SDK_LOGIN_URL = getSdkBaseHost() + "?method=user.login";
    public static String SDK_REGISTER_URL = getSdkBaseHost() + "?method=user.userReg";
    public static String SDK_GUEST_URL = getSdkBaseHost() + "?method=user.guestLogin";
    public static String SDK_GO_URL = getSdkBaseHost() + "game/?ct=goUrl";
    public static String SDK_SERVICE_NORMAL_URL = getSdkBaseHost() + "qidai.html?ct=goUrl";
    public static String SDK_SERVICE_URL = getSdkBaseHost() + "53kf.html?ct=goUrl";
    public static String SDK_SMS_URL = getSdkBaseHost() + "?method=user.sendSmsCode";
    public static String SDK_MOBILE_URL = getSdkBaseHost() + "?method=user.loginV4";
    public static String SDK_TOKEN_LOGIN_URL = getSdkBaseHost() + "?method=user.tokenLogin";
    public static String SDK_BIND_ID_URL = getSdkBaseHost() + "?method=user.editIdCheck";
    public static String SDK_GUEST_BIND_PHONE_GUEST_URL = getSdkBaseHost() + "?method=user.guestBindPhoneV4";
    public static String SDK_BIND_PHONE_GUEST_URL = getSdkBaseHost() + "?method=user.bindPhone";
    public static String SDK_CHANGE_BIND_PHONE_GUEST_URL = getSdkBaseHost() + "?method=user.changeBindPhone";
    public static String SDK_CHANGE_PWD_URL = getSdkBaseHost() + "?method=user.editPwdByOld";
    public static String SDK_CHANGE_PWD_MOBILE_URL = getSdkBaseHost() + "?method=user.editPwd";
    public static String SDK_TIPS_ONLINE = getSdkBaseHost() + "?method=user.tipsOnline";
    public static String SDK_GET_ID_URL = getSdkBaseHost() + "?method=user.getIdCheckInfo";
    public static String SDK_GET_PHONE_BY_NAME_URL = getSdkBaseHost() + "?method=user.getBindPhoneByUserName";
    public static String SDK_PHONE_AUTH_URL = getSdkBaseHost() + "?method=user.phoneAuthLogin";
    public static String SDK_BIND_THIRD_URL = getSdkBaseHost() + "user/?ac=editOtherInfo";
    public static String SDK_OPEN_THIRD_QQ_KEY_URL = getSdkBaseHost() + "game/?ct=Games&ac=getOtherConfig";
    public static String SDK_CHANGE_BIND_PHONE_URL = getSdkBaseHost() + "?method=user.editPhone";
    public static String SDK_GET_GIFT_CODE_URL = getSdkBaseHost() + "act/?ct=gift&ac=getCode";
    public static String SDK_ID_CARD_BY_R_URL = getSdkBaseHost() + "?method=user.getIdCardByR";
    public static String SDK_ID_CARD_GET_GIFT_ID_URL = getSdkBaseHost() + "act/?ct=gift&ac=getIdCheckGiftId";
    public static String SDK_ID_CARD_GET_GIFT_CODE_URL = getSdkBaseHost() + "act/?ct=gift&ac=getGiftCode";
    public static String SDK_OAID_URL = getSdkBaseHost() + "?method=user.oaid";
    public static String SDK_NUMBER_AUTH_URL = getSdkBaseHost() + "?method=user.aliyunPhoneLogin";
    public static String SDK_USER_DELETE = getSdkBaseHost() + "?method=user.cleanUserInfoV2";
    public static String SDK_USER_DELETE_IDNO = getSdkBaseHost() + "?method=user.cleanUserInfoByIdNo";
    public static String SDK_USER_TAPTAP_AUTH = getSdkBaseHost() + "?method=user.tapTapLogin";
    public static String SDK_USER_REPORT_ACTIVE = getSdkBaseHost() + "?method=user.pushActiveUserData";
    /**
     * Ends in a question mark so callers can append their query parameters directly.
     */
    public static String SDK_BI_CUSTOM_REPORT = getBIHost() + "custompoint/report?";

    /**
     * Reads config key HD_URLV2 only while the cached value is empty, passing the default host as
     * the second argument; after that the cached value is returned.
     */
    public static String getSdkBaseHost() {
        if (TextUtils.isEmpty(SDK_BASE_HOST)) {
            SDK_BASE_HOST = TelvoNixConfig.readSdkConfig("HD_URLV2", "https://sdk.service.example/");
        }
        return SDK_BASE_HOST;
    }

    /**
     * Same lazy pattern for the event host, keyed by HD_URLEVENTV2.
     */
    public static String getEventHost() {
        if (TextUtils.isEmpty(SDK_EVENT_HOST)) {
            SDK_EVENT_HOST = TelvoNixConfig.readSdkConfig("HD_URLEVENTV2", "https://sdk.service.example/");
        }
        return SDK_EVENT_HOST;
    }

    /**
     * Same lazy pattern for the BI host, keyed by HD_URLEVENT_BI, with its own default.
     */
    public static String getBIHost() {
        if (TextUtils.isEmpty(SDK_BI_EVENT_HOST)) {
            SDK_BI_EVENT_HOST = TelvoNixConfig.readSdkConfig("HD_URLEVENT_BI", "https://bi.service.example/");
        }
        return SDK_BI_EVENT_HOST;
    }
}
