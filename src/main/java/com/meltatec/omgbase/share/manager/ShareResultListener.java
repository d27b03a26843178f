/*
 * Forwards a handler's result to ShareManager.postResult, tagged with its own ShareTask so results
 * of replaced shares can be told apart. The platform argument is ignored in favour of the task's
 * params.
 */
package com.meltatec.omgbase.share.manager;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.type.SharePlatformType;

class ShareResultListener implements IOMShareListener {

    private final ShareTask task;

    ShareResultListener(ShareTask task) {
        this.task = task;
    }

    @Override
    public void onResult(SharePlatformType sharePlatform, int state, String message) {
        task.manager.postResult(task, task.params, state, message);
    }
}
