/*
 * Declares static native entry points backed by omgjnitool-lib, which the static block loads on
 * first class use; each method is synchronized, so calls run one at a time under the class lock.
 */
package com.meltatec.omgbase;

import android.content.Context;

public class OmgJniTool {

    static {
        System.loadLibrary("omgjnitool-lib");
    }

    public OmgJniTool() {
    }

    public static synchronized native boolean method0(Context context);

    public static synchronized native String method1(byte[] bytes);

    public static synchronized native byte[] method2(String str);
    public static synchronized native String method4(byte[] bytes);

    public static synchronized native byte[] method5(String str);
}
