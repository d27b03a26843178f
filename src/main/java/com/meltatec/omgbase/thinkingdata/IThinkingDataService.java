/*
 * Contract for an analytics service: set it up with init, then send named events with optional
 * Bundle or JSON properties. It also manages distinct, account and device ids and can stop or
 * resume reporting.
 */
package com.meltatec.omgbase.thinkingdata;

import android.content.Context;
import android.os.Bundle;

import com.meltatec.omgbase.base.IService;

import org.json.JSONObject;

public interface IThinkingDataService extends IService {
    void init(Context context, boolean debug);

    void sendEvent(String eventName);

    void sendEvent(String eventName, Bundle bundle);

    void sendEvent(String eventName, JSONObject jsonObject);

    void setDistinctId(String distinctId);

    String getDistinctId();

    void login(String accountId);

    void logout();

    String getDeviceId();

    void stopReport();

    void resumeReport();

    void onPauseOrResume(boolean isOnResume);
}
