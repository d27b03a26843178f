/*
 * Reports upgrade activation, download and install results as success flags, and a silent
 * download. The callbacks carry no data beyond these booleans.
 */
package com.meltatec.omgbase.upgrade;

import com.meltatec.omgbase.base.ICallback;

/**
 * Upgrade events for analytics.
 */
public interface OMUpgradeEventCallback extends ICallback {
    void onUpgradeActivationEvent();

    void onDownloadEvent(boolean success);

    void onInstallEvent(boolean success);

    void onSilentDownloadEvent();
}
