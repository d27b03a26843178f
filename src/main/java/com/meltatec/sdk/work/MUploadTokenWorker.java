/*
 * Background WorkManager job that reports device identifiers to the server. If an Adjust service
 * exists, its ad id and token are uploaded first; if either is missing, the whole job returns
 * retry before any push token is handled. Push tokens then come from Firebase through a callback,
 * labelled "1", and from Jiguang synchronously, labelled "2". Each token is also given to Adjust
 * and stored as the device token in ConfigManager. UploadHelper.onUploadFinished runs only on the
 * success path, and the Firebase callback may arrive after that.
 */
package com.meltatec.sdk.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.firebase.IFirebasePushTokenListener;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.ConfigManager;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.UploadHelper;

/**
 * 上传Adjust以及Firebase的token等信息
 */
public class MUploadTokenWorker extends Worker {


    /**
     * WorkManager builds this worker from the class named in the request made by WorkScheduler.
     */
    public MUploadTokenWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        //上传Token
        IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
        // Any of the three services can be null, and a null service's step is simply skipped.
        IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();
        IJiguangService jiguangService = OMProvider.getInstance().getJiguangService();
        if (adjustService != null) {
            String adjustAdId = adjustService.getAdjustAdId();
            String adjustToken = adjustService.getAdjustToken();
            // A missing or empty id or token makes WorkManager run the job again later. A null
            // Adjust service does not block the rest.
            if (adjustAdId == null || adjustToken == null || TextUtils.isEmpty(adjustAdId) || TextUtils.isEmpty(adjustToken)) {
                return Result.retry();
            } else {
                // The upload is tied to the user id of ConfigManager's current user and to the app
                // id.
                OMDataManager.getInstance().updateAdjustAdid(ConfigManager.getInstance().getUser().getUser_id(),
                        adjustAdId, adjustToken, ConfigManager.getInstance().getAppId());
            }
        }
        //获取Firebase的token，然后发送给服务器端
        if (firebaseService != null) {
            // The listener can fire after doWork has already returned success.
            firebaseService.getPushToken(new IFirebasePushTokenListener() {
                @Override
                public void onSuccess(String s) {
                    OMLog.log("获取推送token:" + s);
                    if (s != null && !TextUtils.isEmpty(s)) {
                        //上传token
                        if (adjustService != null) {
                            adjustService.setPushToken(s);
                        }
                        OMDataManager.getInstance().updatePushToken("1", s);
                        // When both Firebase and Jiguang give a token, the stored device token is
                        // whichever is written last, and the Firebase write has no fixed order.
                        ConfigManager.getInstance().setDeviceToken(s);
                    }
                }
            });
        }
        if (jiguangService != null) {
            OMLog.log("获取推送token");
            String token = jiguangService.getPushToken(getApplicationContext());
            OMLog.log("获取推送token:" + token);
            if (token != null && !TextUtils.isEmpty(token)) {
                //上传token
                if (adjustService != null) {
                    adjustService.setPushToken(token);
                }
                OMDataManager.getInstance().updatePushToken("2", token);
                ConfigManager.getInstance().setDeviceToken(token);
            }
        }
        UploadHelper.onUploadFinished();
        return Result.success();
    }
}
