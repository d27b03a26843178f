/*
 * Starts an update check through the upgrade service provided by OMProvider, after first attaching
 * an event callback. That callback logs activation, silent-download, download and install events
 * to OMAnalyticsHelper. Without an upgrade service, the caller's callback receives onUpgradeNotNew
 * directly, exactly as if no update existed.
 */
package com.meltatec.sdk.helper;

import android.support.v4.app.FragmentActivity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.upgrade.OMUpgradeEventCallback;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;

public class UpgradeHelper {
    public static void checkUpgrade(FragmentActivity activity, OMUpgradeCallback upgradeCallback) {
        IUpgradeService upgradeService = OMProvider.getInstance().getUpgradeService();
        if (null != upgradeService) {
            // Set before checkUpgrade runs, so events raised during this check reach the logging
            // callback.
            upgradeService.setUpgradeEventCallback(new OMUpgradeEventCallback() {
                @Override
                public void onUpgradeActivationEvent() {
                    OMAnalyticsHelper.logByPermission("activation");
                }

                @Override
                public void onDownloadEvent(boolean downloadSuccess) {
                    // Logs 0 for a successful download and 1 for a failed one; install events
                    // follow the same rule.
                    OMAnalyticsHelper.logByUpgrade("update", !downloadSuccess ? 1 : 0);
                }

                @Override
                public void onInstallEvent(boolean success) {
                    OMAnalyticsHelper.logByUpgrade("install", !success ? 1 : 0);
                }

                @Override
                public void onSilentDownloadEvent() {
                    OMAnalyticsHelper.logByPermission("silent");
                }
            });
            upgradeService.checkUpgrade(activity, upgradeCallback);
        } else {
            upgradeCallback.onUpgradeNotNew();
        }
    }
}
