package com.meltatec.sdk.helper;

import com.meltatec.omgbase.log.OMLog;

/**
 * Told by the token worker once the ad id and the push tokens are sent.
 */
public class UploadHelper {

    public static void onUploadFinished() {
        OMLog.log("token上传完成");
    }
}
