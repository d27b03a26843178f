/*
 * Extends the splash so that, half a second after start, it either shows a privacy-consent dialog
 * (when the "sdkShowPrivacyProtection" config is true) or goes straight to SDK init and a
 * permission request for the subclass's list. Agreeing leads to initSdk and the request; refusing
 * finishes the activity without opening the game. Both permission outcomes call redirectToMain,
 * which after another second opens the configured main activity and finishes. When consent is
 * already recorded, the dialog, initSdk and the permission request are all skipped and the
 * redirect happens directly.
 */
package com.meltatec.sdk.ui.splash;

import android.content.ComponentName;
import android.content.Intent;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.ThreadUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;

public abstract class MSplashPermissionActivity extends MSplashLogoActivity implements MPermissionHelper.Listener {

    protected abstract String[] getPermissions();

    @Override
    public void handleRedirect() {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.readBooleanConfig("sdkShowPrivacyProtection")) {
                    showPrivacyProtection();
                } else {
                    checkPermission();
                }
            }
        }, 500);
    }

    /**
     * Initializes the SDK before asking for permissions; the rationale text comes from the
     * "rationale_phone_state" string resource, and the false flag and this listener are passed
     * through to MPermissionHelper unchanged.
     */
    private void checkPermission() {
        // 初始化sdk后申请权限
        MeltatecSdKApi.initSdk(Utils.getApp());
        MPermissionHelper.request(this, getPermissions()
                , StringUtils.getString(ResourcesUtil.getStringId(this, "rationale_phone_state"))
                , false, this);
    }

    @Override
    public void onGranted() {
        OMLog.log("[ACE-PERMISSION]", "授予了权限");
        redirectToMain();
    }

    @Override
    public void onDenied(boolean checked) {
        // checked is only logged here; the flow continues to the game whether or not it is set.
        OMLog.log("[ACE-PERMISSION]", "拒绝了权限：" + checked);
        // 拒绝权限也跳转游戏主页
        redirectToMain();
    }

    /**
     * 跳转到游戏主Activity
     */
    protected void redirectToMain() {
        // Same one-second delayed launch as the parent's handleRedirect, repeated here because
        // this class overrides handleRedirect to run consent and permissions first.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // 游戏主入口Activity
                intent.setComponent(new ComponentName(MSplashPermissionActivity.this, SdkConfig.getInstance().getMainActivityClassName()));
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    private void showPrivacyProtection() {
        // A previously recorded agreement jumps straight to redirectToMain, so in that case this
        // class never calls initSdk or requests permissions.
        if (MeltatecSdKApi.isAgreedPrivacyProtection()) {
            redirectToMain();
        } else {
            MeltatecSdKApi.openPrivacyProtection(this, new OMPrivacyCallback() {
                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        checkPermission();
                    } else {
                        // Declining consent closes the splash and the game entry activity is not
                        // started.
                        finish();
                    }
                }
            });
        }
    }
}
