/*
 * Reports game and payment events, and role log records, to two endpoints through Http.post, and
 * only logs the results. postEvent combines the logged-in user if there is one, the caller's
 * custom map, the role fields, a message and the event name. postPayEvent passes the order and pay
 * type as ext1 and ext2. postSdkEvent requires a logged-in user and a role.
 */
package com.telvonix.sdk.framework.controller;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.util.AceLogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventController {

    /**
     * Example: order A1 with payType p1 posts ext1=A1 and ext2=p1 with an empty msg.
     */
    public static void postPayEvent(final String event, AceRoleParam param, String order, String payType) {

        Map<String, String> map = new HashMap<>();
        map.put("ext1", order);
        map.put("ext2", payType);
        postEvent(event, param, map);
    }

    public static void postEvent(final String event, AceRoleParam param, Map<String, String> custom) {
        postEvent(event, "", param, custom);
    }

    /**
     * param and custom may each be null and are then skipped. The role level is turned into text
     * by concatenation, so level 5 is sent as 5.
     */
    public static void postEvent(final String event, String msg, AceRoleParam param, Map<String, String> custom) {
        AceUserInfo info = TelvoNix.getInstance().getUserInfo();
        Http http = Http.url(HttpContract.SDK_EVENT_URL)
                .param("type", "event");
        if (info != null) {
            http.param("user_id", info.getUserId()).param("user_name", info.getUserName());
        }
        if (custom != null) {
            http.param(custom);
        }

        if (param != null) {
            http.param("role_id", param.getRoleId()).param("role_lev", "" + param.getRoleLevel())
                    .param("role_name", param.getRoleName()).param("server_id", param.getServerId())
                    .param("server_name", param.getServerName());
        }
        http.param("msg", msg).param("event", event).post(new BaseJsonResponse() {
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

    /**
     * 上报用户角色日志数据
     */
    public static void postSdkEvent(final String type, AceRoleParam param) {
        // Returns before any request when no user is logged in. Unlike postEvent, param must be
        // non-null here because its getters are called without a check.
        AceUserInfo info = TelvoNix.getInstance().getUserInfo();
        if (info == null) {
            AceLogUtil.e(type + "日志数据上报失败：用户尚未登录！");
            return;
        }
        Http http = Http.url(HttpContract.SDK_LOG_URL)
                .param("type", type)
                .param("user_id", info.getUserId())
                .param("user_name", info.getUserName())
                .param("role_id", param.getRoleId()).param("role_lev", String.valueOf(param.getRoleLevel()))
                .param("role_name", param.getRoleName()).param("server_id", param.getServerId())
                .param("server_name", param.getServerName());
        http.post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                AceLogUtil.v(type + "日志数据上报成功");
            }

            @Override
            public void onFail(JSONObject response, String errorCode) {
                AceLogUtil.e(type + "日志数据上报失败：" + errorCode);
            }

            @Override
            public void onError(IOException e) {
                AceLogUtil.e(type + "日志数据上报异常：" + e.toString());
            }
        });
    }
}
