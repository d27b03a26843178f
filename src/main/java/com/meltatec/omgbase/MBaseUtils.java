package com.meltatec.omgbase;

import android.content.Context;

import com.meltatec.omgbase.log.OMLog;

/**
 * Each method wraps one native call and turns any Exception into a logged default of false or "".
 * Callers therefore cannot tell a failure from a real false or empty result. Errors such as
 * UnsatisfiedLinkError are not Exceptions, so they are not caught here.
 */
public class MBaseUtils {
    public static boolean checkDevice(Context context) {
        boolean flag = false;
        try {
            boolean result = OmgJniTool.method0(context);
            return result;
        } catch (Exception err) {
            OMLog.error("d0 has error", err);
            return flag;
        }
    }

    public static String decodeBytes(byte[] bytes) {
        String str = "";
        try {
            String result = OmgJniTool.method1(bytes);
            return result;
        } catch (Exception err) {
            OMLog.error("d1 has error", err);
            return str;
        }
    }

    public static String encodeString(String str) {
        String fallback = "";
        try {
            // Bytes become text using the platform default charset. A null array from the native
            // call throws here, which also yields "".
            String result = new String(OmgJniTool.method2(str));
            return result;
        } catch (Exception err) {
            OMLog.error("d2 has error", err);
            return fallback;
        }
    }

    public static String decodeByteText(byte[] bytes) {
        String str = "";
        try {
            String result = OmgJniTool.method4(bytes);
            return result;
        } catch (Exception err) {
            OMLog.error("d1 has error", err);
            return str;
        }
    }

    public static String encodeStringBytes(String str) {
        String fallback = "";
        try {
            String result = new String(OmgJniTool.method5(str));
            return result;
        } catch (Exception err) {
            OMLog.error("d2 has error", err);
            return fallback;
        }
    }

}
