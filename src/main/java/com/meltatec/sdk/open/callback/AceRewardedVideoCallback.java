/*
 * Reports rewarded video events per ad code: success, failure with a code and message, show, and
 * click. CallbackManager.notifySuccess fills amount with a transaction id.
 */
package com.meltatec.sdk.open.callback;

import org.json.JSONObject;

public interface AceRewardedVideoCallback {
    void onRewardedVideoAdSuccess(String adCode, String amount, JSONObject params);

    void onRewardedVideoAdFail(String adCode, int errorCode, String error);

    void onRewardedVideoAdShow(String adCode);

    void onRewardedVideoAdClick(String adCode);
}
