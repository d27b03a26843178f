/*
 * Lazily created singleton that starts the SDK's background jobs. It hands LogUploadTask to
 * MLogMessageQueue, enqueues a one-time MUploadTokenWorker that needs a network connection, and
 * owns the Timer that runs AntiAddictionTask.
 */
package com.meltatec.sdk.work;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.sdk.config.ConfigManager;

import java.util.Timer;

public class WorkScheduler {
    private static WorkScheduler instance;
    /**
     * Every getInstance call synchronizes on this object, so only one instance is ever created.
     */
    private static Object lock = new Object();
    /**
     * Kept so that a restart can cancel the previous timer.
     */
    private Timer antiAddictionTimer;

    public static WorkScheduler getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new WorkScheduler();
            }
            return instance;
        }
    }


    /**
     * 日志记录开始
     */
    public void startLogTimer() {
        // The run schedule of LogUploadTask is set by MLogMessageQueue.
        MLogMessageQueue.getInstance().startTimeTask(new LogUploadTask());
    }

    /**
     * 上传Adjust以及Firebase通知所需的token
     *
     * @param context context
     */
    public void enqueueTokenWorker(Context context) {
        // 1. 创建约束条件
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)//需要联网
                .build();

        // 2. 创建一次性工作请求
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(MUploadTokenWorker.class)//创建一次性工作
                .setConstraints(constraints)//放入约束
                .build();
        // 3. 调度请求
        WorkManager.getInstance().enqueue(workRequest);
    }

    public void startLogUpload() {
        startLogTimer();
    }


    /**
     * 上传Token
     *
     * @param context context
     */
    public void uploadToken(Context context) {
        // A null context returns without enqueuing any work.
        if (context == null) {
            return;
        }
        enqueueTokenWorker(context);
    }


    /**
     * 开启防沉迷定时器
     */
    public void startAntiAddictionTimer() {
        //是否开启防沉迷
        if (!ConfigManager.getInstance().isAntiAddictionEnabled() || !ConfigManager.getInstance().isEnabled()) {
            // If either switch is off, the method returns before reaching the timer, so an already
            // running timer keeps running.
            return;
        }
        if (antiAddictionTimer != null) {
            // Cancelling first leaves a single timer. The new task starts with serverTime 0 and
            // both dialog flags cleared.
            antiAddictionTimer.cancel();
        }
        antiAddictionTimer = new Timer();
        // A delay of 0 runs the first check at once, then every 6 * 60 * 1000 = 360000 ms, which
        // is six minutes, on the Timer's own thread.
        antiAddictionTimer.schedule(new AntiAddictionTask(), 0, 6 * 60 * 1000);
    }


}
