/*
 * Callback that receives a share's platform, numeric ShareResultCode value and message.
 */
package com.meltatec.omgbase.listener;

import com.meltatec.omgbase.share.type.SharePlatformType;

public interface IOMShareListener {
    void onResult(SharePlatformType type, int code, String msg);
}
