/*
 * Carries one share's manager, Activity and params into ThreadUtils. There, doInBackground
 * prepares the manager's current handler with the Activity and starts the share with a listener
 * bound to this task. Finishing only means the share was started; the outcome arrives later
 * through that listener.
 */
package com.meltatec.omgbase.share.manager;

import android.app.Activity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.utils.ThreadUtils;

class ShareTask extends ThreadUtils.SimpleTask<Void> {
    final ShareManager manager;
    final Activity activity;
    final ShareParams params;

    ShareTask(ShareManager manager, Activity activity, ShareParams params) {
        this.manager = manager;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public Void doInBackground() {
        manager.handler.onCreate(activity);
        manager.handler.onShare(params, new ShareResultListener(this));
        return null;
    }

    @Override
    public void onSuccess(Void result) {
        OMLog.log("[ACE-SHARE]", "线程任务执行完成");
    }
}
