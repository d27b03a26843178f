/*
 * Routes the SDK's log calls to LogUtil and LogTrees: the error overloads without a throwable go
 * straight to LogTrees at error priority, and the others go to LogUtil. json calls pretty-print
 * their text before logging it at debug. init hands off to LogUtil.clear, and the enable methods
 * plant the logcat or queue tree.
 */
package com.meltatec.omgbase.log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backend of OMLog: the logcat and remote-queue trees of LogUtil, switched on by enableLocal and
 * enableRemote. Nothing is printed until one of them is planted.
 */
public class LogPrinter {

    public static void init() {
        LogUtil.clear();
    }

    public static void enableLocal() {
        LogUtil.plantLogcat();
    }

    public static void enableRemote() {
        LogUtil.plantQueue();
    }

    public static void gameLog(String message) {
        LogUtil.logInfo(message);
    }

    public static void log(String message) {
        LogUtil.logDebug(message);
    }

    public static void log(String tag, String message) {
        LogUtil.taggedDebug(tag, message);
    }

    /**
     * With no throwable and no format arguments, each planted tree receives the message unchanged.
     */
    public static void error(String message) {
        LogTrees.error(null, message);
    }

    public static void error(String message, Throwable throwable) {
        LogUtil.logThrowable(message, throwable);
    }

    /**
     * tag() sets the tag on each planted tree for this thread's next call only, and error then
     * consumes it. When no tree is planted, the tag goes nowhere.
     */
    public static void error(String tag, String message) {
        LogTrees.tag(tag).error(null, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        LogUtil.taggedThrowable(tag, message, throwable);
    }

    public static void http(String message) {
        LogUtil.logHttp(message);
    }

    public static void http(String message, Throwable throwable) {
        LogUtil.http(message, throwable);
    }

    public static void json(String json) {
        LogUtil.logDebug(pretty(json));
    }

    public static void json(String tag, String json) {
        LogUtil.taggedDebug(tag, pretty(json));
    }

    /**
     * Pretty-prints with an indent of two spaces: text starting with [ is read as an array and
     * anything else as an object. Text that fails to parse, including null, comes back as it was.
     */
    private static String pretty(String json) {
        try {
            String text = json.trim();
            return text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
