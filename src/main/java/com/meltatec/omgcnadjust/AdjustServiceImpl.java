/*
 * Adapts the Adjust SDK to IAdjustService. initNeedPermission builds the options from config,
 * configures the SDK environment, secret, log level and tracking listeners, and then sets
 * initialized. Every other call checks initialized first and logs and returns when it is false.
 * The getters return an empty string in that case, so calls made before init are no-ops rather
 * than SDK calls.
 */
package com.meltatec.omgcnadjust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;

public class AdjustServiceImpl implements IAdjustService {
    /**
     * Set only as the last step of initNeedPermission, so if init throws partway through, it stays
     * false and every later call stays a no-op.
     */
    boolean initialized = false;
    private AdjustOptions options;
    /**
     * Kept from init because setPushToken needs a Context and takes none of its own.
     */
    private Context context;

    @Override
    public String getAdjustAdId() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return "";
        }
        return Adjust.getAdid();
    }

    @Override
    public String getAdjustToken() {
        // options is assigned only in initNeedPermission; before it, or when the options are
        // missing, callers get an empty string, as from getAdjustAdId.
        return options == null ? "" : options.getToken();
    }

    @Override
    public void init(Context context, boolean eventSandbox) {
        // init and initNeedPermission do the same thing; the repeat-call guard in
        // initNeedPermission covers both entry points.
        initNeedPermission(context, eventSandbox);
    }

    @Override
    public void initNeedPermission(Context context, boolean eventSandbox) {
        if (initialized) {
            OMLog.log("Adjust 已经初始化完成，无需再次初始化");
            return;
        }
        this.context = context;
        options = AdjustOptions.create();
        if (options == null) {
            throw new IllegalArgumentException("adjust appToken or appSecret is unspecified!");
        }
        OMLog.log("[Options]: " + options);
        long[] secrets = options.getSecrets();
        // The config flag can only force sandbox on; it never turns off a sandbox request from the
        // caller.
        if (AppConfig.readBooleanConfig("eventSandbox")) {
            eventSandbox = true;
        }

        // Both calls come before Adjust.onCreate so that the device-ID settings are in place when
        // the SDK starts.
        AdjustImei.doNotReadImei();
        AdjustOaid.readOaid(context);

        // A single flag picks both the environment and the log level: sandbox gives verbose logs,
        // production suppresses them.
        String environment = eventSandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(context, options.getToken(), environment);
        adjustConfig.setAppSecret(secrets[0], secrets[1], secrets[2], secrets[3], secrets[4]);
        adjustConfig.setLogLevel(eventSandbox ? LogLevel.VERBOSE : LogLevel.SUPRESS);
        adjustConfig.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                OMLog.log("Adjust 事件发送成功: " + adjustEventSuccess);
            }
        });
        adjustConfig.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                OMLog.log("Adjust 事件发送失败: " + adjustEventFailure);
            }
        });
        Adjust.onCreate(adjustConfig);
        this.initialized = true;
        OMLog.log("Adjust init success");
    }

    @Override
    public void logEvent(String eventName, Bundle meltatecParams) {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        AdjustEvent event = new AdjustEvent(eventName);
        // Empty keys, empty values and non-String values are skipped, because Bundle.getString
        // returns null for a value that is not a String.
        if (meltatecParams != null) {
            for (String key : meltatecParams.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = meltatecParams.getString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                event.addCallbackParameter(key, value);
            }
        }
        OMLog.log("adjust add event: " + eventName);
        Adjust.trackEvent(event);
    }

    @Override
    public void logRechargeEvent(String eventName, String amount, String revenueCurrency, String orderId, Bundle bundle) {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        // A recharge is sent only when the name, amount, currency and order ID are all non-empty;
        // otherwise it is dropped silently, with no log.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        if (TextUtils.isEmpty(revenueCurrency)) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(eventName);
        if (bundle != null) {
            // Unlike logEvent, keys and values from this bundle are passed to the event without
            // any empty check.
            for (String key : bundle.keySet()) {
                event.addCallbackParameter(key, bundle.getString(key));
            }
        }
        event.setOrderId(orderId);
        // The amount must parse as a double, for example "6.00" becomes 6.0; a non-numeric string
        // makes Double.parseDouble throw NumberFormatException out of this method.
        event.setRevenue(Double.parseDouble(amount), revenueCurrency);
        Adjust.trackEvent(event);

    }

    @Override
    public void onPause() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        Adjust.onResume();
    }


    @Override
    public void setPushToken(String deviceToken) {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        Adjust.setPushToken(deviceToken, context);
    }
}
