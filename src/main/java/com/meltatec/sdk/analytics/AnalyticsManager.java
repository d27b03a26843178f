/*
 * A single eager instance looks the Adjust and ThinkingData services up from OMProvider on every
 * call instead of keeping them, so each event reaches whichever modules are registered at that
 * moment. Nothing is queued: an event sent while a module is absent never reaches it later.
 */
package com.meltatec.sdk.analytics;

import android.os.Bundle;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;

import org.json.JSONObject;

/**
 * Hands the SDK's and the game's events on to the analytics modules that are registered: common events
 * to Adjust and ThinkingData, ThinkingData-style events (JSON properties) and the logout to ThinkingData.
 * A module that is absent is skipped.
 */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void logEvent(String eventName, Bundle bundle) {
        IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
        if (adjustService != null) {
            adjustService.logEvent(eventName, bundle);
        }
        IThinkingDataService thinkingDataService = OMProvider.getInstance().getThinkingDataService();
        if (thinkingDataService != null) {
            thinkingDataService.sendEvent(eventName, bundle);
        }
    }

    /**
     * For Adjust the name-only event goes with a null bundle, while ThinkingData gets its
     * one-argument sendEvent overload.
     */
    public void logSimpleEvent(String eventName) {
        IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
        if (adjustService != null) {
            adjustService.logEvent(eventName, null);
        }
        IThinkingDataService thinkingDataService = OMProvider.getInstance().getThinkingDataService();
        if (thinkingDataService != null) {
            thinkingDataService.sendEvent(eventName);
        }
    }

    /**
     * Only ThinkingData takes JSON properties; Adjust never sees these events.
     */
    public void trackEvent(String eventName, JSONObject properties) {
        IThinkingDataService thinkingDataService = OMProvider.getInstance().getThinkingDataService();
        if (thinkingDataService != null) {
            thinkingDataService.sendEvent(eventName, properties);
        }
    }

    /**
     * Only ThinkingData is told of a logout; Adjust gets nothing here.
     */
    public void onLogout() {
        IThinkingDataService thinkingDataService = OMProvider.getInstance().getThinkingDataService();
        if (thinkingDataService != null) {
            thinkingDataService.logout();
        }
    }
}
