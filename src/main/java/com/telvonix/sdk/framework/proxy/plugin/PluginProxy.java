/*
 * Contract for a channel plugin, of which PluginProxyImpl creates a single instance. The SDK
 * forwards to it application startup, activity lifecycle, key, back, result and permission events,
 * login, logout and pay, role and update events, and float and service-centre requests. Every
 * method is abstract, so a plugin must implement all of them even where it does nothing.
 */
package com.telvonix.sdk.framework.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;

/**
 * A channel plugin, named in the config (SDK_PLUGIN) and created by PluginProxyImpl through its
 * public no-argument constructor.
 */
public abstract class PluginProxy {

    public abstract void attachBaseContext(Application context);

    public abstract void applicationOnCreate(Application application);

    public abstract void onCreate(Bundle savedInstanceState, Activity activity);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void initChannelSDK();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(AcePayParam payParams);

    /**
     * The update-check, enter-button and role hooks below all receive the same AceRoleParam type
     * the statistics pay call reports.
     */
    public abstract void CheckUpdateStart(AceRoleParam roleParam);

    public abstract void CheckUpdateFinish(AceRoleParam roleParam);

    public abstract void ClickEnterGameButton(AceRoleParam roleParam);

    public abstract void createRole(AceRoleParam roleParam);

    public abstract void enterGame(AceRoleParam roleParam);

    public abstract void roleUpLevel(AceRoleParam roleParam);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * onBackPressed, dispatchKeyEvent and onKeyDown each hand a boolean back to their caller.
     */
    public abstract boolean onBackPressed();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void showFloat();

    public abstract void closeFloat();

    public abstract void openCustomerServiceCenter();

    public abstract void openKFServiceCenter();
}
