/*
 * Share service that delegates all work to a ShareManager created in init. Every other method
 * forwards to that manager. If init has not run, the method logs under [ACE-SHARE] and does
 * nothing else.
 */
package com.meltatec.omgbase.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.manager.ShareManager;
import com.meltatec.omgbase.share.params.ShareParams;

public class SharePlatformServiceImpl implements IShareService {

    /**
     * This field is protected so subclasses can reach the manager. It stays null until init is
     * called.
     */
    protected ShareManager shareManager;


    @Override
    public void init(Context context, boolean isDebug) {
        // context and isDebug are not used here. Each call builds a new ShareManager that replaces
        // the previous one.
        this.shareManager = new ShareManager();
    }

    @Override
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        } else {
            OMLog.log("[ACE-SHARE]","分享管理器未初始化");
        }
    }

    @Override
    public void setShareEventCallback(OMShareEventCallback callback) {
        if (shareManager != null) {
            shareManager.registerEventCallback(callback);
        } else {
            OMLog.log("[ACE-SHARE]","分享管理器未初始化");
        }
    }

    @Override
    public void share(Activity activity, ShareParams params, IOMShareListener listener) {
        if (shareManager != null) {
            // When the manager is null the listener is never called, so the caller gets no share
            // result at all.
            shareManager.share(activity, params, listener);
        } else {
            OMLog.log("[ACE-SHARE]","分享管理器未初始化");
        }
    }
}
