package com.meltatec.sdk.work;

import android.text.TextUtils;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.sdk.config.ConfigManager;
import com.meltatec.sdk.data.OMDataManager;

import java.util.TimerTask;

/**
 * 日志上传
 */
public class LogUploadTask extends TimerTask {

    @Override
    public void run() {
        // Logs are collected and uploaded only when debug mode is on and the SDK is enabled.
        if (!ConfigManager.getInstance().isDebugMode()) {
            //不是 debug模式不进行log的收集和上传
            return;
        }
        if (ConfigManager.getInstance().isEnabled()) {
            String logInfo = MLogMessageQueue.getInstance().getLogInfo();
            if (!TextUtils.isEmpty(logInfo)) {
                // Null or empty log text skips the upload. Before sending, the entry separator
                // "\n </br>" is replaced with "</br>".
                OMDataManager.getInstance().uploadLog(RegexUtils.getReplaceAll(logInfo, "\n </br>", "</br>"));
            }
        }
    }
}
