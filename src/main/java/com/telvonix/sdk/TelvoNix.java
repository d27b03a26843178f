/*
 * A single instance keeps the Application, the current Activity and the user info, and forwards
 * each game call and lifecycle event to the plugin from PluginProxyImpl. Every forward goes
 * through plugin(), which first calls loadConfig with the stored Application, so attachBaseContext
 * or applicationOnCreate should run first. If neither has run, onCreate takes the Application from
 * the activity. The three role calls also store the role in TelvoNixConfig and post an SDK event
 * after the plugin call. The send methods turn outcomes into a code and a JSON object for the
 * callback registered by setResultCallback.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvonix.sdk.framework.callback.AceResultCallback;
import com.telvonix.sdk.framework.callback.CallbackManager;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.config.TelvoNixConfigContract;
import com.telvonix.sdk.framework.controller.EventController;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxy;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.proxy.statistics.StatisticsImpl;
import com.telvonix.sdk.framework.util.AceDeviceUtils;
import com.telvonix.sdk.framework.util.FileUtil;
import com.telvonix.sdk.framework.util.PlatformUntilTestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel SDK's facade. The config (telvonix_Config.json) is loaded before anything else, since
 * it names the plugins and HttpContract computes its URLs from it. Calls go to the plugin the
 * config names; results go to the game's AceResultCallback. Each entry point marks itself in
 * PlatformUntilTestUtil. Call it on the main thread.
 */
public class TelvoNix {
    /**
     * Created eagerly; all state of the facade lives in this one instance.
     */
    private static final TelvoNix INSTANCE = new TelvoNix();

    /**
     * Set by attachBaseContext or applicationOnCreate, or by onCreate as a fallback; plugin()
     * passes it to loadConfig.
     */
    private Application mApplication;
    /**
     * Replaced by both onCreate and init, so the last activity passed to either is the one kept.
     */
    private Activity mActivity;
    /**
     * Must be set before sendLoginSuccess, which reads its fields without a null check.
     */
    private AceUserInfo mUserInfo;

    public static TelvoNix getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AceUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(AceUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void attachBaseContext(Application application) {
        mark("attachBaseContext");
        mApplication = application;
        plugin().attachBaseContext(application);
    }

    /**
     * Starts the statistics plugin (OAID) and then the ace device id, which waits for the OAID.
     */
    public void applicationOnCreate(Application application) {
        mark("applicationOnCreate");
        mApplication = application;
        // Obtained first, so loadConfig has run before the statistics and device-id setup below.
        PluginProxy plugin = plugin();
        StatisticsImpl.getInstance().onApplicationCreate(application);
        try {
            // Reads the config asset again and parses it as JSON. A malformed file only prints the
            // error and skips initChannel; the remaining setup still runs.
            StatisticsImpl.getInstance().initChannel(application,
                    new JSONObject(FileUtil.readAssetsFile(application, TelvoNixConfigContract.SDK_CONFIG_NAME)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AceDeviceUtils.init(application);
        plugin.applicationOnCreate(application);
    }

    public void setResultCallback(AceResultCallback callback) {
        mark("setResultCallback");
        // Kept in a static field: a later call replaces it, and sendResult drops results while it
        // is null.
        CallbackManager.mAceResultCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mark("onCreate");
        mActivity = activity;
        // Fills the Application only when it is missing, so the one from attachBaseContext or
        // applicationOnCreate is kept.
        if (mApplication == null) {
            mApplication = activity.getApplication();
        }
        PluginProxy plugin = plugin();
        StatisticsImpl.getInstance().onCreate(savedInstanceState, activity);
        plugin.onCreate(savedInstanceState, activity);
    }

    /**
     * Inits the channel; it answers with sendInitSuccess.
     */
    public void init(Activity activity) {
        mark("init");
        mActivity = activity;
        plugin().initChannelSDK();
    }

    public void login() {
        mark("login");
        plugin().login();
    }

    public void logout() {
        mark("logout");
        plugin().logout();
    }

    public void pay(AcePayParam payParam) {
        mark("pay");
        plugin().pay(payParam);
    }

    public void createRole(AceRoleParam roleParam) {
        mark("createRole");
        // The role is stored before the plugin call, and the same object is posted as an event
        // afterwards. enterGame and roleUpLevel follow the same order with their own config
        // fields.
        TelvoNixConfig.onCreateRoleInfo = roleParam;
        plugin().createRole(roleParam);
        EventController.postSdkEvent("createRole", roleParam);
    }

    public void enterGame(AceRoleParam roleParam) {
        mark("enterGame");
        TelvoNixConfig.onEnterRoleInfo = roleParam;
        plugin().enterGame(roleParam);
        EventController.postSdkEvent("enterGame", roleParam);
    }

    public void roleUpLevel(AceRoleParam roleParam) {
        mark("roleUpLevel");
        TelvoNixConfig.onLevelUpRoleInfo = roleParam;
        plugin().roleUpLevel(roleParam);
        EventController.postSdkEvent("roleUpLevel", roleParam);
    }

    public void showFloat() {
        mark("showFloat");
        plugin().showFloat();
    }

    public void closeFloat() {
        mark("closeFloat");
        plugin().closeFloat();
    }

    /**
     * The integration check: which entry points have been called.
     */
    public void openCustomerServiceCenter() {
        // Unlike most entry points, this one is not marked, and neither are
        // onRequestPermissionsResult, onWindowFocusChanged, onBackPressed or the two key handlers.
        plugin().openCustomerServiceCenter();
    }

    public void onStart() {
        mark("onStart");
        plugin().onStart();
    }

    public void onPause() {
        mark("onPause");
        plugin().onPause();
    }

    public void onResume() {
        mark("onResume");
        plugin().onResume();
    }

    public void onStop() {
        mark("onStop");
        plugin().onStop();
    }

    public void onDestroy() {
        mark("onDestroy");
        plugin().onDestroy();
    }

    public void onRestart() {
        mark("onRestart");
        plugin().onRestart();
    }

    public void onNewIntent(Intent intent) {
        mark("onNewIntent");
        plugin().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mark("onActivityResult");
        plugin().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        plugin().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Bundle outState) {
        mark("onSaveInstanceState");
        plugin().onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mark("onConfigurationChanged");
        plugin().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        plugin().onWindowFocusChanged(hasFocus);
    }

    /**
     * True when the channel took the back key.
     */
    public boolean onBackPressed() {
        return plugin().onBackPressed();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both key handlers return the plugin's answer unchanged, so the plugin decides whether
        // the event is consumed.
        return plugin().dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return plugin().onKeyDown(keyCode, event);
    }

    public void sendInitSuccess() {
        sendResult(AceResultCallback.CODE_INIT_SUCCESS, null);
    }

    public void sendLoginSuccess() {
        // Delegates with an empty loginType, so the payload still carries that key.
        sendLoginSuccess("");
    }

    /**
     * The data carries the account: user_id, username, token, sdk_token, loginType.
     */
    public void sendLoginSuccess(String loginType) {
        JSONObject data = new JSONObject();
        try {
            // A null from any getter leaves that key out, because JSONObject.put with a null value
            // removes the name.
            data.put("user_id", mUserInfo.getUserId()).put("username", mUserInfo.getUserName())
                    .put("token", mUserInfo.getToken()).put("sdk_token", mUserInfo.getSdkToken())
                    .put("loginType", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building the object threw, with whatever keys were added before the
        // exception.
        sendResult(AceResultCallback.CODE_LOGIN_SUCCESS, data);
    }

    public void sendLogoutSuccess() {
        sendResult(AceResultCallback.CODE_LOGOUT_SUCCESS, null);
    }

    /**
     * A null data is sent as an empty object.
     */
    public void sendResult(int code, JSONObject data) {
        if (CallbackManager.mAceResultCallback != null) {
            // The callback never receives null data; for example, sendInitSuccess arrives as the
            // init code with an empty object.
            CallbackManager.mAceResultCallback.onResult(code, data == null ? new JSONObject() : data);
        }
    }

    private PluginProxy plugin() {
        // Runs on every forward, so loadConfig is called each time, and it gets null if no
        // Application has been stored yet.
        TelvoNixConfig.loadConfig(mApplication);
        return PluginProxyImpl.getInstance().getPlugin();
    }

    private static void mark(String entry) {
        // Records the entry name with the string "true"; calling the same entry again just writes
        // the same pair.
        PlatformUntilTestUtil.getInstance().setData(entry, "true");
    }
}
