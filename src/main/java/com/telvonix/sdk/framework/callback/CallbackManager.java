/*
 * Holds one process-wide AceResultCallback, null until something assigns it.
 */
package com.telvonix.sdk.framework.callback;

public class CallbackManager {
    public static AceResultCallback mAceResultCallback;
}
