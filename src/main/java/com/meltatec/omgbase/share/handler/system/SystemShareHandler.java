/*
 * Shares through Android's ACTION_SEND chooser. onCreate keeps the Activity if it is given one and
 * builds ShareUtils from the application context. onShare builds a text or image intent, where an
 * image path is turned into a file attached as a stream. It then starts the chooser through the
 * stored activity. The listener is told the result as soon as the chooser starts, not when the
 * user finishes sharing.
 */
package com.meltatec.omgbase.share.handler.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.ShareResultCode;
import com.meltatec.omgbase.share.handler.IShareHandler;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.omgbase.utils.ShareUtils;

import java.io.File;

public class SystemShareHandler implements IShareHandler {
    private Activity activity;
    private ShareUtils shareUtils;

    @Override
    public SharePlatformType getSharePlatform() {
        return SharePlatformType.SYSTEM;
    }

    @Override
    public void onCreate(Context appContext) {
        // A non-Activity context leaves activity null, so later shares start nothing.
        if (appContext instanceof Activity) {
            this.activity = (Activity) appContext;
        }
        // ShareUtils uses the application context, so it does not depend on the activity that
        // onRelease clears.
        this.shareUtils = new ShareUtils(appContext.getApplicationContext());
    }

    @Override
    public void onRelease() {
        // Only the activity is released; shareUtils is kept.
        activity = null;
    }

    @Override
    public Context getAppContext() {
        return activity;
    }

    @Override
    public void onShare(ShareParams shareParams, IOMShareListener listener) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (shareParams.getShareType() == ShareContentType.IMAGE) {
            intent.setType("image/*");
            // With an empty image path no stream is attached, and the chooser still opens with
            // only the subject and text.
            if (!TextUtils.isEmpty(shareParams.getImagePath())) {
                // The image path is read into bytes and written to a file. A null or missing file
                // reports FAILED (-1) and returns without launching anything.
                File file = shareUtils.byteToFile(shareUtils.toByte(shareParams.getImagePath()));
                if (file != null && file.exists()) {
                    OMLog.log("[ACE-SHARE]","系统分享图片位置: " + file.getAbsolutePath());
                    intent.putExtra(Intent.EXTRA_STREAM, shareUtils.file2Uri(file));
                } else {
                    listener.onResult(getSharePlatform(),ShareResultCode.FAILED.getCode(),ShareResultCode.FAILED.getMessage());
                    return;
                }
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, shareParams.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareParams.getDesc());
        Intent chooseIntent = Intent.createChooser(intent, "分享");
        // Adds the NEW_TASK flag to the chooser intent before it is started.
        chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(chooseIntent, listener);
    }

    /**
     * SUCCESS (0) is reported right after startActivity returns, and also when activity is null or
     * finishing and nothing was started. Only an exception thrown while starting leads to FAILED
     * (-1).
     */
    private void launchIntent(Intent intent, IOMShareListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(intent);
            }
            listener.onResult(getSharePlatform(),ShareResultCode.SUCCESS.getCode(),ShareResultCode.SUCCESS.getMessage());
        } catch (Exception e) {
            listener.onResult(getSharePlatform(),ShareResultCode.FAILED.getCode(),ShareResultCode.FAILED.getMessage());
        }
    }

    @Override
    public boolean isPlatformNotInstalled() {
        //系统分享，默认不用安装对应应用
        return true;
    }

    /**
     * Results from the system chooser are not processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
