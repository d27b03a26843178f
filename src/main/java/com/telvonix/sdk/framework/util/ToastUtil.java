/*
 * Shows short toasts from any caller by handing the work to ThreadUtil.runOnUiThread and reusing
 * one shared Toast.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Created on the first show and only given new text afterwards, so a new message replaces the
     * one on screen instead of queuing behind it; it keeps the context passed on that first call.
     */
    private static Toast toast;

    public static void show(final Context context, final String msg) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                // Reset on every call so the reused toast always stays short.
                toast.setDuration(Toast.LENGTH_SHORT);
                hackHuaWei(context);
                toast.show();
            }
        });
    }

    public static void show(final Context context, final int msgId) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msgId);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                hackHuaWei(context);
                toast.show();
            }
        });
    }

    public static void hackHuaWei(Context context) {
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
        }
    }

}
