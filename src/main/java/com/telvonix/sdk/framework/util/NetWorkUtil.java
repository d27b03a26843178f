/*
 * Classifies the active connection into a short label: "WIFI", a mobile generation from
 * getMobileNetworkType, or one of several marker strings. getNetWork picks the branch from
 * NetworkInfo's type name. On Android 11 (R) and later it queries the telephony network type only
 * when READ_PHONE_STATE is granted.
 */
package com.telvonix.sdk.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.telvonix.sdk.TelvoNix;

public class NetWorkUtil {
    /**
     * 网络类型
     */
    @SuppressLint("MissingPermission")
    public static String getNetWork(Context mContext) {
        // Stays empty for connected types other than WIFI and MOBILE.
        String mNetWorkType = "";
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // Below Android 11 the mobile type is read without a permission check. The two
                // branches below apply only from Android 11 on, so one branch sets the value at
                // any SDK level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    mNetWorkType = getMobileNetworkType(mContext);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(TelvoNix.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mNetWorkType = getMobileNetworkType(mContext);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ActivityCompat.checkSelfPermission(TelvoNix.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission on Android 11 and later, "unknown" is returned
                    // instead of querying TelephonyManager.
                    mNetWorkType = "unknown";
                }
            }
        } else {
            // The literal text "null" marks no active or no connected network, distinct from the
            // empty string above.
            mNetWorkType = "null";
        }

        return mNetWorkType;
    }

    private static String getMobileNetworkType(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // LTE maps to "4G"; the EVDO and HSPA variants, UMTS and EHRPD map to "3G"; GPRS, EDGE,
        // CDMA, 1xRTT and IDEN map to "2G". Any other code, including newer ones, gives "other".
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "other";
            default:
                return "other";
        }
    }
}
