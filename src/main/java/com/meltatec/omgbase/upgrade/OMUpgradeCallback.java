/*
 * One method for each outcome: no newer version, a dialog shown, a download started with flags for
 * a progress dialog and silent mode, a cancel, or a failure with code and message.
 */
package com.meltatec.omgbase.upgrade;

/**
 * Outcome of an upgrade check.
 */
public interface OMUpgradeCallback {
    void onUpgradeNotNew();

    void onUpgradeShowDialog();

    void onUpgradeStartDownload(boolean showProgressDialog, boolean isSilent);

    void onUpgradeCancel();

    void onUpgradeFailed(int code, String message);
}
