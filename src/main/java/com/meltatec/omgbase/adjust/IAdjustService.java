/*
 * Declares what the SDK calls on the Adjust module: two init variants taking a sandbox flag,
 * getters for its ad id and token, event and recharge logging, lifecycle pause and resume, and the
 * push token.
 */
package com.meltatec.omgbase.adjust;

import android.content.Context;
import android.os.Bundle;

import com.meltatec.omgbase.base.IService;

/**
 * Attribution and event tracking through Adjust.
 */
public interface IAdjustService extends IService {
    void init(Context context, boolean eventSandbox);

    void initNeedPermission(Context context, boolean eventSandbox);

    String getAdjustAdId();

    String getAdjustToken();

    void logEvent(String eventName, Bundle params);

    /**
     * Amount and currency are passed as strings, and the order id is passed beside the extra
     * Bundle.
     */
    void logRechargeEvent(String eventName, String amount, String revenueCurrency, String orderId, Bundle bundle);

    void onPause();

    void onResume();

    void setPushToken(String deviceToken);
}
