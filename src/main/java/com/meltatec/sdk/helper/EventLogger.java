/*
 * Stores an upload endpoint, device id and version in SDK config, then reports numbered events to
 * that endpoint on the network executor. saveConfig must run first, because it is the only code
 * here that sets x_upload_event, and logEvent returns early while that flag is false. Each event
 * carries its type, the text EventContents maps it to, and the JSON's message field.
 */
package com.meltatec.sdk.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.contants.EventContents;

import org.json.JSONObject;

/**
 *	记录SDK 事件.
 */
public class EventLogger {

    public static void saveConfig(String deviceId,String version,String url){
        AppConfig.saveSdkConfig("x_device_id",deviceId);
        AppConfig.saveSdkConfig("x_version",version);
        AppConfig.saveSdkConfig("x_url",url);
        AppConfig.saveSdkConfig("x_upload_event","true");
    }

    public static void logEvent(int type, JSONObject json){


        OMLog.log("type:"+type);
        // Defaults to false, so events are dropped until saveConfig has stored the flag.
        if (!AppConfig.readBooleanConfig("x_upload_event",false)){
            OMLog.log("upload event unavailable");
            return;
        }
        // Read on the caller's thread and captured as finals for the background task.
        final String deviceId = AppConfig.readStringConfig("x_device_id");
        final String version = AppConfig.readStringConfig("x_version");
        final String url = AppConfig.readStringConfig("x_url");

        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    String uploadUrl = "";
                    // With no stored URL, uploadUrl stays empty and is still passed to xEvent. For
                    // type 3 the query gains device, type=3, version and apptype=0, in that order.
                    if (!TextUtils.isEmpty(url)){
                        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                        uriBuilder.appendQueryParameter("device",deviceId);
                        uriBuilder.appendQueryParameter("type", String.valueOf(type));
                        uriBuilder.appendQueryParameter("version",version);
                        uriBuilder.appendQueryParameter("apptype","0");
                        uploadUrl = uriBuilder.build().toString();
                    }


                    String contents = EventContents.get(type);
                    // A missing message key yields an empty string.
                    String message = json.optString("message","");

                    OMDataManager.getInstance().xEvent(uploadUrl,AppConfig.readStringConfig("x_device_id"),AppConfig.readStringConfig("x_version"), String.valueOf(type),"0",contents,message);

                } catch (Exception e) {
                    OMLog.log("add log error:" + e.getMessage());
                }
            }
        });
    }

}
