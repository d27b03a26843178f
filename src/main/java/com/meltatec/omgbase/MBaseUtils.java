/*
 * Wraps the native calls in OmgJniTool so that any Exception is logged and replaced by a fallback
 * result: false for checkDevice and an empty string for each conversion.
 */
package com.meltatec.omgbase;

import android.content.Context;

import com.meltatec.omgbase.log.OMLog;

public class MBaseUtils {
    public static boolean checkDevice(Context context) {
        try {
            return OmgJniTool.method0(context);
        } catch (Exception err) {
            OMLog.error("d0 has error", err);
            return false;
        }
    }

    public static String decodeBytes(byte[] bytes) {
        try {
            return OmgJniTool.method1(bytes);
        } catch (Exception err) {
            OMLog.error("d1 has error", err);
            // The empty string stands for failure, so a caller cannot tell it apart from a real
            // empty result.
            return "";
        }
    }

    public static String encodeString(String str) {
        try {
            // The returned bytes become text in the platform default charset; a null array from
            // the native call would throw here and also end in the empty-string fallback.
            return new String(OmgJniTool.method2(str));
        } catch (Exception err) {
            OMLog.error("d2 has error", err);
            return "";
        }
    }

    public static String decodeByteText(byte[] bytes) {
        try {
            return OmgJniTool.method4(bytes);
        } catch (Exception err) {
            OMLog.error("d1 has error", err);
            return "";
        }
    }

    public static String encodeStringBytes(String str) {
        try {
            return new String(OmgJniTool.method5(str));
        } catch (Exception err) {
            OMLog.error("d2 has error", err);
            return "";
        }
    }

}
