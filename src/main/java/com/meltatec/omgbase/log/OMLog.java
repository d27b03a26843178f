/*
 * Static logging facade that forwards every call to LogPrinter. init sets up LogPrinter and then
 * enables local output, remote output or both, depending on the flags.
 */
package com.meltatec.omgbase.log;

public class OMLog {

    /**
     * LogPrinter.init runs before either enable call. Each confirmation line is logged only after
     * its own output has been enabled.
     */
    public static void init(boolean isLocalLog, boolean isRemoteLog) {
        LogPrinter.init();
        if (isLocalLog) {
            LogPrinter.enableLocal();
            OMLog.log("debug local open");
        }
        if (isRemoteLog) {
            LogPrinter.enableRemote();
            OMLog.log("debug remote log");
        }
    }

    public static void gameLog(String message) {
        LogPrinter.gameLog(message);
    }

    public static void log(String message) {
        LogPrinter.log(message);
    }

    public static void error(String message) {
        LogPrinter.error(message);
    }

    /**
     * A null throwable goes to the message-only overload instead of being passed down.
     */
    public static void error(String message, Throwable throwable) {
        if (throwable == null) {
            LogPrinter.error(message);
        } else {
            LogPrinter.error(message, throwable);
        }
    }

    public static void http(String message) {
        LogPrinter.http(message);
    }

    /**
     * Unlike error, the throwable is passed through as given, even when null.
     */
    public static void http(String message, Throwable throwable) {
        LogPrinter.http(message, throwable);
    }

    public static void json(String json) {
        LogPrinter.json(json);
    }

    /**
     * These tagged overloads let the caller choose the tag instead of using LogPrinter's default.
     */
    public static void log(String tag, String message) {
        LogPrinter.log(tag, message);
    }

    public static void error(String tag, String message) {
        LogPrinter.error(tag, message);
    }

    public static void json(String tag, String json) {
        LogPrinter.json(tag, json);
    }

    public static void error(String tag, String message, Throwable throwable) {
        LogPrinter.error(tag, message, throwable);
    }

}
