/*
 * Maps each login and real-name-verification event code of AceResultCallback to a fixed label
 * string through a single static switch, with no state.
 */
package com.meltatec.sdk.open.contants;

import com.telvonix.sdk.framework.callback.AceResultCallback;

/**
 * The text of each SDK event type: the channel's screen event codes (AceResultCallback 140-151).
 */
public class EventContents {

    /**
     * Each of the twelve listed codes has its own label. Any other code gets an empty string,
     * never null, so a caller can log or concatenate the result without a null check.
     */
    public static String get(int type) {
        switch (type) {
            case AceResultCallback.CODE_EVENT_LOGIN_START:
                return "登录界面开始";
            case AceResultCallback.CODE_EVENT_LOGIN_CLICK:
                return "登录点击";
            case AceResultCallback.CODE_EVENT_REAL_NAME_AUTH_START:
                return "实名认证页面开始";
            case AceResultCallback.CODE_EVENT_REAL_NAME_AUTH_CLICK:
                return "实名认证按钮点击";
            case AceResultCallback.CODE_EVENT_REAL_NAME_AUTH_CLOSE:
                return "实名认证关闭点击";
            case AceResultCallback.CODE_EVENT_REAL_NAME_AUTH_SUCCESS:
                return "实名认证成功";
            case AceResultCallback.CODE_EVENT_REAL_NAME_AUTH_FAIL:
                return "实名认证失败";
            case AceResultCallback.CODE_EVENT_LOGIN_SUCCESS:
                return "登录成功";
            case AceResultCallback.CODE_EVENT_LOGIN_FAILED:
                return "登录失败";
            case AceResultCallback.CODE_EVENT_ACE_LOGIN_START:
                return "Ace登录开始";
            case AceResultCallback.CODE_EVENT_ACE_LOGIN_SUCCESS:
                return "Ace登录成功";
            case AceResultCallback.CODE_EVENT_ACE_LOGIN_FAIL:
                return "Ace登录失败";
            default:
                return "";
        }
    }
}
