/*
 * Forwards share requests and activity results to the share service provided by OMProvider. On the
 * first share it attaches an event callback that shows a toast when the target app is not
 * installed and logs each share stage through OMAnalyticsHelper. When the provider has no share
 * service, share and handleActivityResult both do nothing, and the share listener is never
 * notified. The event callback is attached only to the service instance present at the first
 * share.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.Intent;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.IShareService;
import com.meltatec.omgbase.share.OMShareEventCallback;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.ui.widget.AceToast;

public class ShareHelper {
    /**
     * Guards the one-time callback registration; it is set before the callback is attached, and
     * later shares reuse the callback already registered.
     */
    private static boolean initialized = false;

    /**
     * Picks the app id that goes into share analytics. Paired platform types share one config key,
     * and platforms without a key log the literal "Android".
     */
    private static String getAppIdByPlatform(SharePlatformType platformType) {
        switch (platformType) {
            case WECHAT:
            case WECHAT_TIMELINE:
                return AppConfig.readStringConfig("wechatAppId");
            case QQ:
            case QQ_ZONE:
                return AppConfig.readStringConfig("qqAppId");
            case SINA:
                return AppConfig.readStringConfig("sinaAppId");
            default:
                return "Android";
        }
    }

    public static void share(Activity activity, ShareParams shareParams, IOMShareListener shareListener) {
        IShareService shareService = OMProvider.getInstance().getShareService();
        if (null != shareService) {
            if (!initialized) {
                initShareEventCallback(shareService);
            }
            // Results reach shareListener directly from the service; the event callback only adds
            // toasts and analytics.
            shareService.share(activity, shareParams, shareListener);
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        IShareService shareService = OMProvider.getInstance().getShareService();
        if (null != shareService) {
            // Passes the host activity's result to the share service unchanged; this does nothing
            // when there is no service.
            shareService.onShareActivityResult(requestCode, resultCode, data);
        }
    }

    private static void initShareEventCallback(IShareService shareService) {
        initialized = true;
        shareService.setShareEventCallback(new OMShareEventCallback() {
            @Override
            public void onShareNotInstall(String message) {
                AceToast.show(message);
            }

            @Override
            public void onShareInitFailed(ShareParams shareParams) {
                OMAnalyticsHelper.logByShare("4", getAppIdByPlatform(shareParams.getSharePlatform()), shareParams.getShareSite(), shareParams.getShareExt1(), shareParams.getShareExt2(), shareParams.getShareExt3());
            }

            @Override
            public void onShareStartEvent(ShareParams shareParams) {
                // The stage codes are "1" for start, "2" for success, "3" for failure and "4" for
                // init failure. All four events log the same app id, site and three extra fields.
                OMAnalyticsHelper.logByShare("1", getAppIdByPlatform(shareParams.getSharePlatform()), shareParams.getShareSite(), shareParams.getShareExt1(), shareParams.getShareExt2(), shareParams.getShareExt3());
            }

            @Override
            public void onShareSuccess(ShareParams shareParams) {
                OMAnalyticsHelper.logByShare("2", getAppIdByPlatform(shareParams.getSharePlatform()), shareParams.getShareSite(), shareParams.getShareExt1(), shareParams.getShareExt2(), shareParams.getShareExt3());
            }

            @Override
            public void onShareFailed(ShareParams shareParams) {
                OMAnalyticsHelper.logByShare("3", getAppIdByPlatform(shareParams.getSharePlatform()), shareParams.getShareSite(), shareParams.getShareExt1(), shareParams.getShareExt2(), shareParams.getShareExt3());
            }
        });
    }
}
