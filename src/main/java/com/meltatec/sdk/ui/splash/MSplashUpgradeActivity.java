/*
 * Splash variant that puts an update check in front of entering the game. If privacy consent is
 * already recorded it checks for updates at once; otherwise after 800 ms it shows the consent
 * dialog (when "sdkShowPrivacyProtection" is set) or goes to SDK init and the permission request,
 * sending an analytics event for the request and for each outcome. Both permission outcomes go
 * through redirectToMain to checkUpgrade, whose callback calls jumpToMain when there is no update,
 * on cancel or failure, or when a download starts silently or without a progress dialog.
 * jumpToMain waits one second, opens AceThirdSplashActivity or the home activity reported by
 * MeltatecSdKApi, then finishes.
 */
package com.meltatec.sdk.ui.splash;

import android.content.ComponentName;
import android.content.Intent;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.utils.ThreadUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;
import com.meltatec.sdk.open.codenine.AceThirdSplashActivity;

public abstract class MSplashUpgradeActivity extends MSplashLogoActivity implements MPermissionHelper.Listener {

    private final String TAG = "[ACE-SPLASH]";

    protected abstract String[] getPermissions();

    @Override
    public void handleRedirect() {
        // 已同意隐私协议时直接检查更新
        if (MeltatecSdKApi.isAgreedPrivacyProtection()) {
            checkUpgrade();
        } else {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.readBooleanConfig("sdkShowPrivacyProtection")) {
                        MeltatecSdKApi.openPrivacyProtection(MSplashUpgradeActivity.this, new OMPrivacyCallback() {
                            @Override
                            public void onResult(boolean isAgree) {
                                if (isAgree) {
                                    checkPermission();

                                } else {
                                    // Refusing consent finishes the splash; no update check or
                                    // game launch follows.
                                    finish();
                                }
                            }
                        });
                    } else {
                        checkPermission();
                    }
                }
            }, 800);
        }
    }

    private void checkPermission() {
        // 初始化sdk后申请权限
        MeltatecSdKApi.initSdk(Utils.getApp());
        // The "open" event is logged just before each request, pairing with "allow", "deny" or
        // "not_asking" logged in the listener methods.
        OMAnalyticsHelper.logByPermission("open");
        MPermissionHelper.request(this, getPermissions(),
                getString(ResourcesUtil.getStringId(this, "rationale_phone_state")),
                false, this);
    }

    private void checkUpgrade() {
        // Every callback except onUpgradeShowDialog can lead to jumpToMain; onUpgradeShowDialog
        // only logs, so the splash stays open until another callback fires.
        MeltatecSdKApi.checkUpgrade(MSplashUpgradeActivity.this, new OMUpgradeCallback() {
            @Override
            public void onUpgradeNotNew() {
                OMLog.log(TAG, "暂无更新");
                jumpToMain();
            }

            @Override
            public void onUpgradeShowDialog() {
                OMLog.log(TAG, "显示更新弹框");
            }

            @Override
            public void onUpgradeStartDownload(boolean showProgressDialog, boolean isSlient) {
                OMLog.log(TAG, "开始下载，是否为静默下载: " + isSlient);
                // 静默下载或不显示进度框时直接进入游戏
                if (isSlient || !showProgressDialog) {
                    jumpToMain();
                }
            }

            @Override
            public void onUpgradeCancel() {
                OMLog.log(TAG, "更新已取消");
                jumpToMain();
            }

            @Override
            public void onUpgradeFailed(int err_code, String err_msg) {
                OMLog.log(TAG, "更新失败,code: " + err_code + ", message: " + err_msg);
                jumpToMain();
            }
        });
    }

    @Override
    public void onGranted() {
        OMAnalyticsHelper.logByPermission("allow");
        redirectToMain();
    }

    @Override
    public void onDenied(boolean checked) {
        // checked true is reported as "not_asking", false as "deny"; either way the flow continues
        // to the update check.
        OMAnalyticsHelper.logByPermission(checked ? "not_asking" : "deny");
        // 拒绝权限也跳转游戏主页
        redirectToMain();
    }

    /**
     * 检查更新后跳转到游戏主Activity
     */
    protected void redirectToMain() {
        // Overridden so granting or denying permissions leads to the update check rather than a
        // direct launch; the game is entered only through jumpToMain.
        checkUpgrade();
    }

    private void jumpToMain() {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // "isShowThridSplash" defaults to false, so without that config the home activity
                // is opened, built from this package name and the class name from
                // getAppHomeActivity rather than SdkConfig.
                if (AppConfig.readBooleanConfig("isShowThridSplash", false)) {
                    Intent intent = new Intent(MSplashUpgradeActivity.this, AceThirdSplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();

                    // 游戏主入口Activity
                    intent.setComponent(new ComponentName(getPackageName(),
                            com.meltatec.sdk.open.MeltatecSdKApi.getAppHomeActivity()));
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);

    }

}
