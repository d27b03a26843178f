/*
 * Periodically checks the logged-in user's play-time limits with the server and reacts in the
 * game's UI. Each run passes the previous server time to OMDataManager.addictionTime, and the
 * asynchronous callback stores the reply and its server time in this instance. If both config
 * switches are on and a game activity exists, it acts on the reply code: it asks for real-name
 * verification, shows a warning toast, or shows a blocking dialog that exits the game or opens
 * login. Two flags keep each dialog from being shown twice, and they persist across runs because
 * one instance is rescheduled by the same Timer.
 */
package com.meltatec.sdk.work;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.config.ConfigManager;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.DataCallback;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.TimerTask;

/**
 * 检查防沉迷
 */
public class AntiAddictionTask extends TimerTask {
    /**
     * Last reply from addictionTime. It is replaced on every successful callback, and the code
     * checks below read it.
     */
    private OMAddictionTimeBean bean;
    /**
     * Server time sent back with the next request. It is 0 at first and is reset to 0 by any run
     * that finds no logged-in user.
     */
    private long serverTime = 0L;
    /**
     * Set while the real-name dialog is up and cleared by either of its buttons, so checks six
     * minutes apart do not stack a second copy.
     */
    private boolean realNameDialogShowing = false;
    /**
     * Same guard as realNameDialogShowing, for the blocking dialog shown for the five limit codes
     * below.
     */
    private boolean antiAddictionDialogShowing = false;

    @Override
    public void run() {
        OMLog.log("检查防沉迷");
        if (MeltatecGameSdk.getInstance().isLoggedIn()) {
            // The reply arrives in a callback, so all checks below happen after run() has
            // returned.
            OMDataManager.getInstance().addictionTime(serverTime, new DataCallback<OMAddictionTimeBean>() {
                @Override
                public void onSuccess(OMAddictionTimeBean bean) {
                    // The parameter shadows the field, so the field is written through the
                    // qualified name.
                    AntiAddictionTask.this.bean = bean;
                    serverTime = AntiAddictionTask.this.bean.getServerTime();
                    // msg stays "" unless the reply carries a message, and it is only used as the
                    // blocking dialog's text.
                    String msg = "";
                    if (bean != null && !TextUtils.isEmpty(AntiAddictionTask.this.bean.getMessage())) {
                        msg = AntiAddictionTask.this.bean.getMessage();
                    }
                    // Both switches are read on every reply. If either is off after the timer
                    // starts, requests still go out but no prompt is shown.
                    if (ConfigManager.getInstance().isEnabled()) {
                        if (ConfigManager.getInstance().isAntiAddictionEnabled()) {
                            Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
                            // Without a game activity the reply is still recorded, but no UI is
                            // shown for this round.
                            if (activity == null) {
                                return;
                            }
                            //检测用户的防沉迷状态，
                            if (AntiAddictionTask.this.bean.getCode() == 40010) {
                                OMLog.log("需要打开实名认证");
                                //若此时用户正在人中中心，则不提示了
                                if (isPersonCenterOpen()) {
                                    OMLog.log("当前打开这个人中心，不提示。");
                                    return;
                                }
                                // For example, code 40010 with authentication_status 0 and no
                                // dialog up shows the dialog once. If the status is anything other
                                // than 0, nothing is shown.
                                if (!realNameDialogShowing && ConfigManager.getInstance().getUser().getAuthentication_status() == 0) {
                                    realNameDialogShowing = true;
                                    AceDialogHelper.showBindRealNameDialog(activity, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog dialog) {
                                            //去进行实名
                                            Intent intent = new Intent(activity, OMVerifiedUserActivity.class);
                                            intent.putExtra("canBack", false);
                                            activity.startActivity(intent);
                                            // The flag is cleared right after launching, so a
                                            // later check can prompt again if the status is still
                                            // 0 once the person screen has closed.
                                            realNameDialogShowing = false;

                                        }
                                    }, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog dialog) {
                                            realNameDialogShowing = false;
                                            MeltatecGameSdk.getInstance().exitGame();
                                        }
                                    });
                                }
                            } else {
                                if (AntiAddictionTask.this.bean.getCode() == 1) {
                                    OMLog.log("可正常游戏");
                                } else if (AntiAddictionTask.this.bean.getCode() == 40013) {
                                    OMLog.log("未实名认证玩家剩余10分钟");
                                    // The toast is shown again on every check that returns the
                                    // same code, so at most once every six minutes.
                                    AceToast.show(ResourcesUtil.getStringId(Utils.getApp(), "m_verified_tip20"));
                                } else if (AntiAddictionTask.this.bean.getCode() == 40014) {
                                    OMLog.log("实名认证玩家剩余10分钟");
                                    AceToast.show(ResourcesUtil.getStringId(Utils.getApp(), "m_verified_tip21"));
                                } else if (AntiAddictionTask.this.bean.getCode() == 40011 || AntiAddictionTask.this.bean.getCode() == 40006 || AntiAddictionTask.this.bean.getCode() == 40007 || AntiAddictionTask.this.bean.getCode() == 40008 || AntiAddictionTask.this.bean.getCode() == 40015) {
                                    OMLog.log("根据防沉迷系统检测，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。");
                                    if (!antiAddictionDialogShowing) {
                                        antiAddictionDialogShowing = true;
                                        AceDialogHelper.showAntiAddictionDialog(activity, msg, new AceDialogCallback() {
                                            @Override
                                            public void onClick(GarnoNorDialog dialog) {
                                                // Either button clears the flag, so a later check may
                                                // block again.
                                                antiAddictionDialogShowing = false;
                                                MeltatecGameSdk.getInstance().exitGame();
                                            }
                                        }, new AceDialogCallback() {
                                            @Override
                                            public void onClick(GarnoNorDialog dialog) {
                                                // The second button clears the flag and sends the
                                                // user to login instead of exiting.
                                                antiAddictionDialogShowing = false;
                                                Navigator.openLogin(activity, true, true);
                                            }
                                        });
                                    }

                                }

                            }
                        }
                    }
                }
            });
        } else {
            //清空服务端时间
            serverTime = 0;
        }
    }

    /**
     * True when the top activity's local class name starts with com.meltatec.sdk.ui.person. False
     * when there is no top activity.
     */
    public boolean isPersonCenterOpen() {
        boolean isOpen = false;
        Activity activity = MeltatecGameSdk.getInstance().getTopActivity();
        if (activity != null && activity.getLocalClassName().startsWith("com.meltatec.sdk.ui.person")) {
            isOpen = true;
        }
        return isOpen;
    }
}
