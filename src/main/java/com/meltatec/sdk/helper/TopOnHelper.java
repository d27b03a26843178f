/*
 * Front end for the rewarded video ad service provided by OMProvider. It validates inputs and
 * login state, delegates to the service, and reports outcomes through AdCallbackDispatcher. init
 * registers two listeners: one forwards ad lifecycle events to OMAnalyticsHelper, and the other
 * relays click, show, failure and reward to the dispatcher. showRewardedVideo rejects guests and
 * ads that are not ready before it calls the service. When there is no ad service, init and
 * showRewardedVideo report ERROR_CODE_NOT_SUPPORT, while the other methods do nothing or return
 * false.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.topon.ITopOnEventListener;
import com.meltatec.omgbase.topon.ITopOnRewardListener;
import com.meltatec.omgbase.topon.ITopOnService;
import com.meltatec.omgbase.topon.TopOnError;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.config.SdkConfigManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.AdCallbackDispatcher;

import org.json.JSONObject;

public class TopOnHelper {

    public static void init(String[] placementIds) {
        OMLog.log("start topOn helper init");
        Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
        if (null == activity) {
            // The activity is checked before the ids, so a call missing both reports only
            // ERROR_CODE_ACTIVITY, with an empty placement id.
            AdCallbackDispatcher.getInstance().notifyFail("", TopOnError.ERROR_CODE_ACTIVITY, "main activity not specified!");
            OMLog.log("TopOn init fail, main activity is null");
            return;
        }
        if (placementIds == null || placementIds.length == 0) {
            AdCallbackDispatcher.getInstance().notifyFail("", TopOnError.ERROR_CODE_PARAMS, "placementIds is null or empty!");
            return;
        }
        ITopOnService topOnService = OMProvider.getInstance().getTopOnService();
        if (null != topOnService) {
            topOnService.init(activity, placementIds, new ITopOnEventListener() {
                @Override
                public void onEvent(String action, String result, String placementId, String errorCode, String errorMessage, int retryTimes, String extra) {
                    // Lifecycle events go only to logs and analytics; results reach the game
                    // through the reward listener below.
                    OMLog.log("add ad event action: " + action + " status: " + result);
                    OMAnalyticsHelper.logByAd(action, result, placementId, errorCode, errorMessage, retryTimes, extra);
                }
            }, new ITopOnRewardListener() {
                @Override
                public void onRewardedVideoClick(String placementId) {
                    OMLog.log("helper onRewardedVideoClick: " + placementId);
                    AdCallbackDispatcher.getInstance().notifyClick(placementId);
                }

                @Override
                public void onRewardedVideoFail(String placementId, int code, String message) {
                    OMLog.log("helper onRewardedVideoFail: " + placementId);
                    AdCallbackDispatcher.getInstance().notifyFail(placementId, code, message);
                }

                @Override
                public void onRewardedVideoShow(String placementId) {
                    OMLog.log("helper onRewardedVideoShow: " + placementId);
                    AdCallbackDispatcher.getInstance().notifyShow(placementId);
                }

                @Override
                public void onRewardedVideoSuccess(String placementId, String transID, JSONObject jsonObject) {
                    OMLog.log("helper onRewardedVideoSuccess: " + placementId);
                    // transID and the JSON extras pass through to the dispatcher untouched.
                    AdCallbackDispatcher.getInstance().notifySuccess(placementId, transID, jsonObject);
                }
            });
        } else {
            AdCallbackDispatcher.getInstance().notifyFail("", TopOnError.ERROR_CODE_NOT_SUPPORT, "top on not support!");
            OMLog.log("当前应用未集成此功能");
        }
    }

    /**
     * An empty placement id is reported as a params failure. A missing service is ignored without
     * any report, and a null scenario id becomes "".
     */
    public static void entryScenario(String placementId, String scenarioId) {
        if (TextUtils.isEmpty(placementId)) {
            AdCallbackDispatcher.getInstance().notifyFail("", TopOnError.ERROR_CODE_PARAMS, "placementId is not specified!");
            return;
        }
        ITopOnService topOnService = OMProvider.getInstance().getTopOnService();
        if (null != topOnService) {
            topOnService.entryAdScenario(placementId, scenarioId == null ? "" : scenarioId);
        }
    }

    public static void showRewardedVideo(String placementId, String scenarioId, String gameUserId) {
        if (TextUtils.isEmpty(placementId)) {
            AdCallbackDispatcher.getInstance().notifyFail("", TopOnError.ERROR_CODE_PARAMS, "placementId is not specified!");
            return;
        }
        //游客无法观看广告
        if (!SdkConfigManager.getInstance().isLoggedIn()) {
            AdCallbackDispatcher.getInstance().notifyFail(placementId, TopOnError.ERROR_CODE_NOT_LOGIN, "user not login!");
            return;
        }
        // The checks run in a fixed order (placement id, login, activity, service, readiness), and
        // the first one that fails is reported with its own error code.
        Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
        if (null == activity) {
            AdCallbackDispatcher.getInstance().notifyFail(placementId, TopOnError.ERROR_CODE_ACTIVITY, "main activity not specified!");
            OMLog.log("TopOn init fail, main activity is null");
            return;
        }
        ITopOnService topOnService = OMProvider.getInstance().getTopOnService();
        if (null != topOnService) {
            // The start event is logged with retryTimes -1 before the readiness check, so an
            // unready ad logs start followed by error with retryTimes 0.
            OMAnalyticsHelper.logByAd("display_ads", "start", placementId, null, null, -1, null);
            if (!topOnService.isRewardedVideoReady(placementId)) {
                OMLog.log("激励视频广告尚未准备好");
                OMAnalyticsHelper.logByAd("display_ads", "error", placementId, null, null, 0, "reward ad unavailable");
                AdCallbackDispatcher.getInstance().notifyFail(placementId, TopOnError.ERROR_CODE_NOT_READY, "current rewarded video is not ready");
                return;
            }
            // Show, click, failure and reward results arrive later through the reward listener
            // registered in init.
            topOnService.showRewardedVideo(activity, placementId, scenarioId == null ? "" : scenarioId, gameUserId);
        } else {
            AdCallbackDispatcher.getInstance().notifyFail(placementId, TopOnError.ERROR_CODE_NOT_SUPPORT, "top on not support!");
        }

    }

    /**
     * Uses the same login rule as showRewardedVideo: guests always get false, even when an ad is
     * loaded.
     */
    public static boolean isRewardedVideoReady(String placementId) {
        if (!SdkConfigManager.getInstance().isLoggedIn()) {
            return false;
        }
        ITopOnService topOnService = OMProvider.getInstance().getTopOnService();
        if (null != topOnService) {
            return topOnService.isRewardedVideoReady(placementId);
        }
        return false;
    }

    public static void setPersonalizedAdStatus(boolean enable) {
        ITopOnService topOnService = OMProvider.getInstance().getTopOnService();
        if (null != topOnService) {
            topOnService.setPersonalizedAdStatus(enable);
        }
    }

    public static boolean isPersonalizedAdEnabled() {
        ITopOnService topOnService = OMProvider.getInstance().getTopOnService();
        if (null != topOnService) {
            return topOnService.getPersonalizedAdStatus();
        }
        // A missing service reads the same as personalized ads being disabled.
        return false;
    }
}
