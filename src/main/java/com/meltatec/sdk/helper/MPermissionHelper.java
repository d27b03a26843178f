/*
 * Routes runtime permission requests through a proxy activity and sends the outcome back to the
 * caller. request stores the listener in a shared synchronized map under a fresh UUID, then starts
 * ProxyPermissionActivity with that key, the permissions, the tip and the dialog flag as extras.
 * handleYes and handleNo remove the listener by key before calling it, so each listener fires at
 * most once. Listeners whose key is never answered stay in the map.
 */
package com.meltatec.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.meltatec.sdk.ui.permission.ProxyPermissionActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MPermissionHelper {

    /**
     * Keyed by the UUID string made in request; entries leave only through removeListener.
     */
    private static final Map<String, Listener> listeners = Collections.synchronizedMap(new HashMap<>());

    public static boolean hasPermission(Context context, String permission) {
        // A null context returns false instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Context context, String[] permissions, String permissionTip, boolean syncDialog, Listener listener) {
        // 检查空
        if (permissions == null || permissions.length <= 0) {
            // An empty or null array returns before anything is stored, so the listener is never
            // called.
            return;
        }
        // 保存监听
        String key = UUID.randomUUID().toString();
        // A null listener is not stored, yet the proxy activity is still started.
        putListener(key, listener);
        // 代理权限请求页面
        Intent intent = new Intent(context, ProxyPermissionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
        // context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This key is what handleYes and handleNo need to find the listener again.
        intent.putExtra("permission_key", key);
        intent.putExtra("permission_tip", permissionTip);
        intent.putExtra("permission_content", permissions);
        intent.putExtra("permission_dialog", syncDialog);
        context.startActivity(intent);
    }

    private static void putListener(String key, Listener listener) {
        if (!TextUtils.isEmpty(key) && listener != null) {
            listeners.put(key, listener);
        }
    }

    public static void handleYes(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Removing before calling means a second call with the same key finds nothing and does
            // nothing.
            Listener listener = removeListener(key);
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    public static void handleNo(String key, boolean inSetting) {
        if (!TextUtils.isEmpty(key)) {
            Listener listener = removeListener(key);
            if (listener != null) {
                // inSetting is forwarded unchanged to the listener.
                listener.onDenied(inSetting);
            }
        }
    }

    private static Listener removeListener(String key) {
        return TextUtils.isEmpty(key) ? null : listeners.remove(key);
    }

    public interface Listener {
        void onGranted();

        void onDenied(boolean inSetting);
    }
}
