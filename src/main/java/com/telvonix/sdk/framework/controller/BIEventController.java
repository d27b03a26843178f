/*
 * Sends analytics events to a fixed report URL through Http.postBI and only logs the outcome. Each
 * postEvent call first refreshes a static map of device, app, channel and time fields. It then
 * adds the event name, scene and type, the logged-in user's id if there is one, the common map and
 * finally the caller's custom map. setParams adds extra common fields that stay for later events.
 */
package com.telvonix.sdk.framework.controller;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.config.TelvoNixConfigContract;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.DeviceIdUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BIEventController {
    /**
     * Accumulates across calls and is never cleared. A setParams key that matches a built-in field
     * is replaced at the next postEvent.
     */
    private static Map<String, String> commonParams;

    public static void setParams(Map<String, String> params) {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
        commonParams.putAll(params);
    }

    /**
     * Runs on every event, so event_time is that event's send time in milliseconds. channel and
     * app_id come from TelvoNixConfig and are empty if read before loadConfig.
     */
    private static void makePublicParmas() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
        commonParams.put("track_id", DeviceIdUtil.getTrackId());
        commonParams.put("game_id", TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_GAME_ID_NAME));
        commonParams.put("app_id", TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_ACE_APP_ID));
        commonParams.put("device", DeviceIdUtil.getAndroidId());
        commonParams.put("version", DeviceIdUtil.getVersionName());
        commonParams.put("app_type", "");
        commonParams.put("app_os", "1");
        commonParams.put("channel", TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_ACE_CHANNEL_NAME));
        commonParams.put("pkg", DeviceIdUtil.getPackageName());
        commonParams.put("sdk_version", DeviceIdUtil.getSdkVersion());
        commonParams.put("event_time", String.valueOf(System.currentTimeMillis()));
        commonParams.put("event_time_zone", DeviceIdUtil.getTimeZone());
        commonParams.put("event_date", DeviceIdUtil.getDate());
    }

    public static void postEvent(final String event, String scene, String category) {

        // Same as the four-argument form with no custom fields.
        postEvent(event, scene, category, null);
    }

    /**
     * custom may be null and is then skipped. The callbacks only log, so the caller learns nothing
     * about success or failure.
     */
    public static void postEvent(final String event, String scene, String category, Map<String, String> custom) {
        makePublicParmas();
        AceLogUtil.v("添加事件：" + event + " 页面：" + scene + " Id:" + category);

        AceUserInfo info = TelvoNix.getInstance().getUserInfo();
        Http http = Http.url(HttpContract.SDK_BI_CUSTOM_REPORT)
                .param("event_name", event).param("scene", scene).param("type", category);
        if (info != null) {
            http.param("user_id", info.getUserId());
        }
        if (commonParams != null) {
            http.param(commonParams);
        }
        if (custom != null) {
            http.param(custom);
        }
        http.postBI(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                AceLogUtil.v("EVENT:" + event + "数据上报成功");
            }

            @Override
            public void onFail(JSONObject response, String errorCode) {
                AceLogUtil.e("EVENT:" + event + "数据上报失败：" + errorCode);
            }

            @Override
            public void onError(IOException e) {
                AceLogUtil.e("EVENT:" + event + "数据上报异常：" + e.toString());
            }
        });
    }
}
