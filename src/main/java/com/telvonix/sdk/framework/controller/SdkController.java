/*
 * Stores a new OAID in three local places, then posts it together with the Android id and the
 * configured game id to the OAID address. The result of the post is only logged. The Application
 * comes from TelvoNix, so one of its Application-setting entry points must have run first.
 */
package com.telvonix.sdk.framework.controller;

import android.app.Application;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.config.TelvoNixConfigContract;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.DeviceIdUtil;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;

import org.json.JSONObject;

public class SdkController {

    /**
     * Keeps the OAID where the SDK reads it (config HD_SDK_OAID, prefs telvoNixOaid, the ace
     * device id) and sends it to the channel server.
     */
    public static void uploadOaid(String oaid) {
        // Null until attachBaseContext, applicationOnCreate or onCreate has stored it on the
        // facade.
        Application application = TelvoNix.getInstance().getApplication();
        // The local copies are written before the request, so they hold the new OAID whether or
        // not the upload succeeds.
        TelvoNixConfig.saveSdkConfig(TelvoNixConfigContract.SDK_OAID, oaid);
        SharedPreferencesUtil.putValue(application, "telvoNixOaid", oaid);
        AceDeviceUtils.updateOaid(application, oaid);
        Http.url(HttpContract.SDK_OAID_URL)
                .param("oaid", oaid)
                .param("device", DeviceIdUtil.getAndroidId())
                .param("game_id", TelvoNixConfig.readSdkConfig(TelvoNixConfigContract.SDK_GAME_ID_NAME))
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        AceLogUtil.v("oaid上报成功");
                    }

                    @Override
                    public void onFail(JSONObject response, String msg) {
                        AceLogUtil.e("oaid上报失败：" + msg);
                    }
                });
    }
}
