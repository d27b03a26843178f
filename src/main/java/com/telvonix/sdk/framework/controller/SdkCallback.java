/*
 * Two-outcome callback: a JSON payload on success, a JSON error on failure.
 */
package com.telvonix.sdk.framework.controller;

import org.json.JSONObject;

public interface SdkCallback {
    /**
     * 成功回调
     */
    void onSuccess(JSONObject msg);

    /**
     * 失败回调
     */
    void onFail(JSONObject errorCode);
}
