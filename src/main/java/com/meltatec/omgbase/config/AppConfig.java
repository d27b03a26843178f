/*
 * Resolves SDK settings by key: a value stored with saveSdkConfig is looked up first, and only
 * when it is absent does the lookup fall back to the asset JSON, which is parsed once and cached.
 * Booleans are stored as text and parsed, so every typed read goes through readStringConfig(key,
 * def).
 */
package com.meltatec.omgbase.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The SDK config: the JSON object of the asset omg_sdk_config.json that ships with the app, under
 * values saved at run time (SharedPreferences), which win over the file.
 */
public class AppConfig {
    private static final String CONFIG_FILE = "omg_sdk_config.json";
    /**
     * Stays null after a failed read, so the next call tries the asset again.
     */
    private static JSONObject fileConfig;

    private static synchronized JSONObject fileConfig() {
        if (fileConfig == null) {
            try (InputStream in = Utils.getApp().getAssets().open(CONFIG_FILE);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // asset has no token and becomes an empty object.
                fileConfig = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            } catch (Exception e) {
                OMLog.error("read " + CONFIG_FILE + " fail", e);
                // This empty object is not cached, so until a read succeeds every key falls back
                // to its default.
                return new JSONObject();
            }
        }
        return fileConfig;
    }

    private static SharedPreferences saved() {
        return Utils.getApp().getSharedPreferences("omg_sdk_config", Context.MODE_PRIVATE);
    }

    /**
     * Gives "" for a missing key.
     */
    public static String readStringConfig(String key) {
        return readStringConfig(key, "");
    }

    public static String readStringConfig(String key, String def) {
        String value = saved().getString(key, null);
        // A saved value hides the asset: with "appDebug" saved as "false", a "true" in the file is
        // never seen.
        return value != null ? value : fileConfig().optString(key, def);
    }

    public static boolean readBooleanConfig(String key) {
        return readBooleanConfig(key, false);
    }

    public static boolean readBooleanConfig(String key, boolean def) {
        String value = readStringConfig(key, null);
        // A missing or empty value gives def; any other text that is not "true" in any case gives
        // false, e.g. "yes" gives false.
        return value == null || value.isEmpty() ? def : Boolean.parseBoolean(value);
    }

    public static void saveSdkConfig(String key, String value) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        saved().edit().putString(key, value).apply();
    }
}
