package com.meltatec.sdk.config;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's own values: its channel and the options it keeps in the app config (key "gameOptions",
 * a JSON object).
 */
public class GameConfig {

    public static String getAppChannel() {
        return AppChannel.getChannelName();
    }

    public static JSONObject getGameOptions() {
        try {
            return new JSONObject(AppConfig.readStringConfig("gameOptions", "{}"));
        } catch (JSONException e) {
            OMLog.error("gameOptions is not a JSON object", e);
            return new JSONObject();
        }
    }
}
