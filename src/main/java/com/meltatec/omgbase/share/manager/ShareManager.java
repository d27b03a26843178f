/*
 * Routes a share request to a per-platform IShareHandler, which is created by reflection from a
 * class name and then cached, and reports the outcome. share() first releases any earlier share,
 * then picks the handler, fires the start event and hands a ShareTask to ThreadUtils. The handler
 * answers through a ShareResultListener, which calls postResult to switch to the UI thread. The
 * fields handler, task and listener describe the one share in flight and are shared with ShareTask
 * and postResult. handleResult delivers the outcome and then resetShare releases the handler,
 * while onActivityResult passes Activity results on to the current handler.
 */
package com.meltatec.omgbase.share.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.OMShareEventCallback;
import com.meltatec.omgbase.share.ShareResultCode;
import com.meltatec.omgbase.share.handler.IShareHandler;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.omgbase.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {

    /**
     * handlerClassNames is already usable here because field initializers run before the
     * constructor body, even though they are declared below. Each of the six platforms is mapped
     * to the fully qualified class that getHandler loads on first use.
     */
    public ShareManager() {
        handlerClassNames.put(SharePlatformType.SYSTEM, "com.meltatec.omgbase.share.handler.system.SystemShareHandler");
        handlerClassNames.put(SharePlatformType.WECHAT, "com.meltatec.omgshare.handler.wechat.WechatShareHandler");
        handlerClassNames.put(SharePlatformType.WECHAT_TIMELINE, "com.meltatec.omgshare.handler.wechat.WechatTimelineShareHandler");
        handlerClassNames.put(SharePlatformType.QQ, "com.meltatec.omgshare.handler.qq.QQChatShareHandler");
        handlerClassNames.put(SharePlatformType.QQ_ZONE, "com.meltatec.omgshare.handler.qq.QQZoneShareHandler");
        handlerClassNames.put(SharePlatformType.SINA, "com.meltatec.omgshare.handler.sina.SinaShareHandler");
        OMLog.log("[ACE-SHARE]", "分享管理器初始化成功");
    }

    /**
     * Holds one handler per platform, reused across shares. Only successful instantiations are
     * stored, so a class that failed to load is tried again on the next share.
     */
    private final Map<SharePlatformType, IShareHandler> handlerCache = new HashMap<>();
    private final Map<SharePlatformType, String> handlerClassNames = new HashMap<>();

    private IOMShareListener listener;
    private OMShareEventCallback eventCallback;
    /**
     * Set in share() and cleared by resetShare, so it is null between shares.
     */
    private ThreadUtils.Task<Void> task;

    /**
     * Package-private so ShareTask can reach the handler. It is not cleared after a share, so
     * onActivityResult and the next share() still see the last one.
     */
    IShareHandler handler;

    public void registerEventCallback(OMShareEventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * For a platform with no loadable handler, the listener still gets CONFIG_ERROR through
     * postResult with a null task, and no start event is sent.
     */
    public void share(Activity activity, ShareParams params, IOMShareListener callback) {
        // Cancels the previous task and drops its listener first, so only the newest share can
        // report.
        if (handler != null) resetShare();

        handler = getHandler(params.getSharePlatform());
        if (handler != null) {
            this.listener = callback;

            if (eventCallback != null)
                eventCallback.onShareStartEvent(params);

            // The task is stored before it is executed so that any result it posts already matches
            // the task field.
            task = new ShareTask(this, activity, params);
            ThreadUtils.executeBySingle(task);
        } else {
            this.listener = callback;
            postResult(null, params, ShareResultCode.CONFIG_ERROR.getCode(), "未找到该平台分享服务");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            OMLog.log("[ACE-SHARE]", "触发分享onActivityResult");
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the cached instance, or loads the named class and creates it with its no-argument
     * constructor. It returns null for a type with no entry, for an empty name, or for any
     * Throwable during loading, which is logged.
     */
    private IShareHandler getHandler(SharePlatformType type) {
        if (handlerCache.containsKey(type)) return handlerCache.get(type);

        String clazzName = handlerClassNames.get(type);
        if (clazzName == null) return null;

        IShareHandler service = null;
        if (!TextUtils.isEmpty(clazzName)) {
            try {
                Class<?> cls = Class.forName(clazzName);
                service = (IShareHandler) cls.newInstance();
                handlerCache.put(type, service);
            } catch (Throwable e) {
                OMLog.log("[ACE-SHARE]", type.name() + " 注册失败: " + e.getMessage());
            }
        }
        return service;
    }

    /**
     * Cancels the pending task through ThreadUtils, clears the listener so late callbacks reach
     * nobody, and lets the handler free what it holds.
     */
    private void resetShare() {
        if (task != null) {
            OMLog.log("[ACE-SHARE]", "取消分享线程任务");

            ThreadUtils.cancel(task);
            task = null;
        }

        this.listener = null;

        if (handler != null) {
            OMLog.log("[ACE-SHARE]", "触发分享 handler release");

            handler.onRelease();
        }
    }

    /**
     * May be called from any thread, and always hands over to the UI thread. The result of a task
     * that a newer share has replaced is dropped there (from is null for a share without a task).
     */
    final void postResult(ShareTask from, ShareParams params, int result, String resultInfo) {
        ThreadUtils.runOnUiThread(() -> {
            if (from == task) handleResult(params, result, resultInfo);
        });
    }

    /**
     * The listener, if set, hears first. The event callback then gets exactly one of success,
     * init-failed or failed. For example, NOT_INSTALL takes the failed branch and then also
     * reaches notifyNotInstalled.
     */
    private void handleResult(ShareParams params, int state, String message) {
        if (listener != null)
            listener.onResult(params.getSharePlatform(), state, message);

        OMLog.log("[ACE-SHARE]", "code: " + state + " message: " + message);
        if (eventCallback != null) {
            if (state == ShareResultCode.SUCCESS.getCode()) {
                eventCallback.onShareSuccess(params);
            } else if (state == ShareResultCode.CONFIG_ERROR.getCode()) {
                eventCallback.onShareInitFailed(params);
            } else {
                eventCallback.onShareFailed(params);
                notifyNotInstalled(params.getSharePlatform(), state, eventCallback);
            }
        }

        // Clearing task after delivery means a second result from the same handler no longer
        // matches in postResult and is dropped.
        resetShare();
    }

    /**
     * Acts only on NOT_INSTALL: for the chat and microblog platforms it passes a message naming
     * the app to install. SYSTEM and any other state send nothing.
     */
    private void notifyNotInstalled(SharePlatformType sharePlatform, int state, OMShareEventCallback callback) {
        if (state != ShareResultCode.NOT_INSTALL.getCode()) return;

        switch (sharePlatform) {
            case SINA:
                callback.onShareNotInstall("你未安装微博，请下载安装最新版微博");
                break;
            case WECHAT:
            case WECHAT_TIMELINE:
                callback.onShareNotInstall("你未安装微信，请下载安装最新版微信");
                break;
            case QQ:
            case QQ_ZONE:
                callback.onShareNotInstall("你未安装QQ，请下载安装最新版QQ");
                break;
            case SYSTEM:
            default:
                break;
        }
    }
}
