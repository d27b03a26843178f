/*
 * Each public method passes a fixed event name and alternating keys and values to log, which
 * builds a Bundle of strings and sends it through AnalyticsManager's logEvent to every registered
 * module. Numbers and booleans are turned to text first, so every parameter arrives as a string.
 */
package com.meltatec.sdk.analytics;

import android.os.Bundle;

/**
 * The SDK's own events (login, recharge, ads, share, upgrade, permission, request time): each is one
 * event whose parameters are named after the arguments, handed to AnalyticsManager.
 */
public class OMAnalyticsHelper {

    /**
     * keyValues alternate key, value, key, value; the loop takes pairs only while both items
     * exist, so an odd trailing key is dropped, e.g. three items give one pair. A null value is
     * stored as null, and with no items the Bundle stays empty but is still sent.
     */
    private static void log(String eventName, String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        AnalyticsManager.getInstance().logEvent(eventName, bundle);
    }

    public static void logByPermission(String action) {
        log("permission", "action", action);
    }

    /**
     * failFlag goes as its decimal text, e.g. 2 becomes "2".
     */
    public static void logByUpgrade(String action, int failFlag) {
        log("upgrade", "action", action, "fail", String.valueOf(failFlag));
    }

    public static void logByRequestTime(long avgRequestTime) {
        log("request_time", "avg_time", String.valueOf(avgRequestTime));
    }

    public static void logByShare(String code, String appId, String site, String ext1, String ext2, String ext3) {
        log("share", "code", code, "app_id", appId, "site", site, "ext1", ext1, "ext2", ext2, "ext3", ext3);
    }

    public static void logByLoginOpen() {
        // Sends an empty Bundle, not a null one.
        log("login_open");
    }

    public static void logByChannel(String channel, String userId) {
        log("login_channel", "channel", channel, "user_id", userId);
    }

    /**
     * Shares the event name login_result with logByLoginFail; success rows carry is_register as
     * "true" or "false", failure rows carry code instead.
     */
    public static void logByLoginSuccess(String loginType, String status, boolean isRegister) {
        log("login_result", "login_type", loginType, "status", status, "is_register", String.valueOf(isRegister));
    }

    public static void logByLoginFail(String loginType, String status, int code) {
        log("login_result", "login_type", loginType, "status", status, "code", String.valueOf(code));
    }

    public static void logByRechargeStartOrder(String extend, String purchaseId, String amount, String currency) {
        log("recharge_start_order", "extend", extend, "purchase_id", purchaseId, "amount", amount, "currency", currency);
    }

    public static void logByRechargeStartOrderResult(String extend, String purchaseId, String sdkOrderNo, String status, String amount, String currency) {
        log("recharge_start_order_result", "extend", extend, "purchase_id", purchaseId, "sdk_order_no", sdkOrderNo,
                "status", status, "amount", amount, "currency", currency);
    }

    public static void logByRechargePayResult(String extend, String purchaseId, String sdkOrderId, String status, String thirdOrderId, String amount, String currency) {
        log("recharge_pay_result", "extend", extend, "purchase_id", purchaseId, "sdk_order_id", sdkOrderId,
                "status", status, "third_order_id", thirdOrderId, "amount", amount, "currency", currency);
    }

    public static void logByRechargeResult(String extend, String purchaseId, String payOrderNo, String status, String orderNo, String amount, String currency) {
        log("recharge_result", "extend", extend, "purchase_id", purchaseId, "pay_order_no", payOrderNo,
                "status", status, "order_no", orderNo, "amount", amount, "currency", currency);
    }

    /**
     * retryTimes is sent as text, e.g. 0 becomes "0"; the other values go as given, null included.
     */
    public static void logByAd(String action, String result, String placementId, String errorCode, String errorMessage, int retryTimes, String extra) {
        log("ad", "action", action, "result", result, "placement_id", placementId, "error_code", errorCode,
                "error_message", errorMessage, "retry_times", String.valueOf(retryTimes), "extra", extra);
    }
}
