/*
 * Passes the logged-in user's id from the SDK config to the tracking service's login. It does
 * nothing when the tracking service or the stored user is null, so calling it before a user is
 * stored is harmless.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;

/**
 * Tells the tracking module who logged in (its logout comes through AnalyticsManager.onLogout).
 */
public class LoginTracker {

    public static void onLoginSuccess() {
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        IThinkingDataService thinkingDataService = OMProvider.getInstance().getThinkingDataService();
        if (thinkingDataService != null && userBean != null) {
            thinkingDataService.login(userBean.getUser_id());
        }
    }
}
