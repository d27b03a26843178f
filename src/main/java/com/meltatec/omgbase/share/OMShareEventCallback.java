/*
 * Callback for share lifecycle events. Start, success, failure and init failure each carry the
 * ShareParams, and not-installed carries only the platform name.
 */
package com.meltatec.omgbase.share;

import com.meltatec.omgbase.base.ICallback;
import com.meltatec.omgbase.share.params.ShareParams;

/**
 * 分享页打开，未安装，未初始化等事件回调
 *
 */
public interface OMShareEventCallback extends ICallback {

    void onShareStartEvent(ShareParams params);

    void onShareFailed(ShareParams params);

    void onShareSuccess(ShareParams params);

    void onShareInitFailed(ShareParams params);

    void onShareNotInstall(String platform);

}
