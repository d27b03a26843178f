/*
 * Adapts the PluginProxy hooks to the static ACES API. Lifecycle events and user actions go to
 * ACES together with the stored activity, and ACES login and logout results are reported back
 * through TelvoNix. initChannelSDK must run before login, logout or pay, because it registers the
 * callbacks and calls ACES.init. Most lifecycle, role and key hooks do nothing here or only log.
 */
package com.telvonix.sdk.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxy;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.PlatformUntilTestUtil;
import com.telvonix.sdk.simple.sdk.ACES;
import com.telvonix.sdk.simple.sdk.callback.ILoginCallback;
import com.telvonix.sdk.simple.sdk.callback.ILogoutCallback;

import java.util.Map;

public class SDKPlugin extends PluginProxy {
    /**
     * Set in onCreate or, if still null, from TelvoNix in initChannelSDK; every ACES call and the
     * dialog below use it, so they receive a null activity if neither source supplied one.
     */
    private Activity mActivity;

    @Override
    public void attachBaseContext(Application context) {
    }

    @Override
    public void applicationOnCreate(Application application) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        // ACES gets the activity on every onCreate, and the field is replaced each time.
        mActivity = activity;
        ACES.onCreate(mActivity);
    }

    /**
     * 程序开始
     */
    @Override
    public void onStart() {
    }

    /**
     * 程序暂停
     */
    @Override
    public void onPause() {
    }

    /**
     * 程序复原
     */
    @Override
    public void onResume() {
    }

    /**
     * 程序停止
     */
    @Override
    public void onStop() {
    }

    /**
     * 程序销毁
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 初始化渠道SDK
     */
    @Override
    public void initChannelSDK() {
        // Falls back to the activity held by TelvoNix when initChannelSDK runs before onCreate. The
        // callbacks below are set before ACES.init so they are in place when init runs.
        if (mActivity == null) {
            mActivity = TelvoNix.getInstance().getActivity();
        }
        // 设置登录、登出回调
        ACES.setLoginCallback(new ILoginCallback() {
            @Override
            public void loginSuccess(AceUserInfo userInfo) {
                TelvoNix.getInstance().sendLoginSuccess();
            }

            @Override
            public void loginSuccess(AceUserInfo userInfo, String loginType) {
                TelvoNix.getInstance().sendLoginSuccess(loginType);
            }

            // Login and logout failures are not forwarded to TelvoNix.
            @Override
            public void loginFail() {
            }
        });
        ACES.setLogoutCallback(new ILogoutCallback() {
            @Override
            public void logoutSuccess() {
                TelvoNix.getInstance().sendLogoutSuccess();
            }

            @Override
            public void logoutFail() {
            }
        });
        // 初始化渠道SDK
        ACES.init(mActivity);
        // Success is reported as soon as ACES.init returns, without waiting for any result from
        // it.
        TelvoNix.getInstance().sendInitSuccess();
    }

    /**
     * 接入平台SDK 进行登录
     */
    @Override
    public void login() {
        // The outcome arrives through the login callback registered in initChannelSDK, not as a
        // return value.
        ACES.login(mActivity);
    }

    /**
     * 注销登录
     */
    @Override
    public void logout() {
        // The outcome is likewise reported through the logout callback.
        ACES.logout(mActivity);
    }

    /**
     * 渠道SDK支付
     *
     * @param payParams 支付信息
     */
    @Override
    public void pay(AcePayParam payParams) {
        ACES.pay(mActivity, payParams);
    }

    @Override
    public void CheckUpdateStart(AceRoleParam mRoleParam) {

    }

    @Override
    public void CheckUpdateFinish(AceRoleParam mRoleParam) {

    }

    @Override
    public void ClickEnterGameButton(AceRoleParam mRoleParam) {
    }

    @Override
    public void createRole(AceRoleParam mRoleParam) {
        // Role hooks only log; nothing is passed to ACES.
        AceLogUtil.i("创建角色");

    }

    @Override
    public void enterGame(AceRoleParam mRoleParam) {
        AceLogUtil.i("进入游戏");
    }

    @Override
    public void roleUpLevel(AceRoleParam mRoleParam) {
        AceLogUtil.i("角色升级");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onBackPressed() {
        ACES.onBackPressed(mActivity);
        // Returns true after forwarding, whatever ACES did with the event.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are left unhandled by returning false.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void showFloat() {
        ACES.showFloat();
    }

    @Override
    public void closeFloat() {
        ACES.hideFloat();
    }

    @Override
    public void openCustomerServiceCenter() {
        // Builds a diagnostic dialog from the map held by PlatformUntilTestUtil, with one block
        // for each key and its value.
        Map<String, String> events = PlatformUntilTestUtil.getInstance().getMap();
        int notCalled = 0;
        String message = "";
        for (Map.Entry<String, String> entry : events.entrySet()) {
            message += entry.getKey() + ":\n" + entry.getValue() + "\n\n";
            // Only the exact string "false" counts as not called; any other value does not.
            if (entry.getValue().equals("false")) {
                notCalled++;
            }
        }
        // Example: entries login=true and pay=false give the header "事件数:2没调用:1", followed by both
        // entries.
        message = "事件数:" + String.valueOf(events.size()) + "没调用:" + notCalled + "\n" + message;
        // Needs a live activity and, like any dialog, must be called from the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("接入提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // The button only closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        builder.create().show();
    }

    @Override
    public void openKFServiceCenter() {
        // Only logs; no service page is opened.
        AceLogUtil.i("调用客服中心");
    }


}
