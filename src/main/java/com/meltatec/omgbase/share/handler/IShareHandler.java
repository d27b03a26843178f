/*
 * Contract for a per-platform share handler. onCreate supplies a context, onShare performs the
 * share and reports to the listener, onActivityResult forwards results, and onRelease drops the
 * held context.
 */
package com.meltatec.omgbase.share.handler;

import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.SharePlatformType;

public interface IShareHandler {
    SharePlatformType getSharePlatform();

    void onCreate(Context appContext);

    void onRelease();

    Context getAppContext();

    void onShare(ShareParams shareParams, IOMShareListener listener);

    boolean isPlatformNotInstalled();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
